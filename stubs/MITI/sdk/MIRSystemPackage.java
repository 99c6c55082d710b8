// Stand-in for the MIR SDK's MITI.sdk.MIRSystemPackage (metamodel class).
package MITI.sdk;

public class MIRSystemPackage extends MIRDataPackage {
	public byte getSystemCase() {
		return (byte) number("systemCase");
	}
}
