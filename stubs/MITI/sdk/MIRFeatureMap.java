// Stand-in for the MIR SDK's MITI.sdk.MIRFeatureMap (metamodel class).
package MITI.sdk;

import java.util.List;

public class MIRFeatureMap extends MIRElement {
	public MIRClassifierMap getClassifierMap() {
		return parentAs(MIRClassifierMap.class);
	}

	public String getOperation() {
		return text("operation");
	}

	public MIRFeature getDestinationFeature() {
		return reference("destination", MIRFeature.class);
	}

	public List<MIRFeature> getSourceFeatures() {
		return only(getReferences("source"), MIRFeature.class);
	}
}
