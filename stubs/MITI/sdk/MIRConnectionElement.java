// Stand-in for the MIR SDK's MITI.sdk.MIRConnectionElement (metamodel class).
package MITI.sdk;

public interface MIRConnectionElement {
	/** The store connection that the object stands under. */
	default MIRStoreConnection getStoreConnection() {
		return ((MIRObject) this).ancestorOrSelf(MIRStoreConnection.class);
	}
}
