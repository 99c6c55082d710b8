// Stand-in for the MIR SDK's MITI.sdk.MIRSummaryMap (metamodel class).
package MITI.sdk;

public class MIRSummaryMap extends MIRElement {
	public String getOperation() {
		return text("operation");
	}

	public String getDecorations() {
		return text("decorations");
	}

	/** The object id, in the directory structure, of the runtime content that ran the map, or empty. */
	public String getExternalContentId() {
		return text("externalContentId");
	}

	public MIRFeature getDestinationFeature() {
		return reference("destination", MIRFeature.class);
	}
}
