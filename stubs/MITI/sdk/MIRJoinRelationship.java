// Stand-in for the MIR SDK's MITI.sdk.MIRJoinRelationship (metamodel class).
package MITI.sdk;

public class MIRJoinRelationship extends MIRElement {
	/** Comma separated object ids of the runtime contents the join is used in. */
	public String getContexts() {
		return text("contexts");
	}
}
