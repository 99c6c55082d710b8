// Stand-in for the MIR SDK's MITI.sdk.MIRConnection (metamodel class).
package MITI.sdk;

public class MIRConnection extends MIRElement {
	public MIRStoreContent getSupplierStoreContent() {
		return reference("supplier", MIRStoreContent.class);
	}
}
