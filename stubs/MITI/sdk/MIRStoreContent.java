// Stand-in for the MIR SDK's MITI.sdk.MIRStoreContent (metamodel class).
package MITI.sdk;

public class MIRStoreContent extends MIRContent {
	/** Set when the store content stands, in this directory, for a model of an external directory structure. */
	public MIRDirectoryStructureModel getConnectionOfDirectoryStructureModel() {
		return reference("directoryStructureModel", MIRDirectoryStructureModel.class);
	}

	public int getSupplierOfConnectionCount() {
		return back("supplier", MIRConnection.class).size();
	}
}
