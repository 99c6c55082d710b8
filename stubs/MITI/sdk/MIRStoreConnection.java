// Stand-in for the MIR SDK's MITI.sdk.MIRStoreConnection (metamodel class).
package MITI.sdk;

public class MIRStoreConnection extends MIRElement {
	public String getPhysicalName() {
		return text("physicalName");
	}

	public byte getStoreType() {
		return (byte) number("storeType");
	}
}
