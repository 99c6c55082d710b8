// Stand-in for the MIR SDK's bridge library (MITI.bridges.bridgelib.MIRBridgeLib).
package MITI.bridges.bridgelib;

public class MIRBridgeLib {

	/**
	 * Removes the double quotes around a quoted identifier.
	 */
	public static String removeQuotes(String name) {
		if (name != null && name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
			return name.substring(1, name.length() - 1);
		}
		return name;
	}
}
