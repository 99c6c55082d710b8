// Stand-in for the MIR SDK's MITI.sdk.MIRSynonym (metamodel class).
package MITI.sdk;

public class MIRSynonym extends MIRClassifier {
	public MIRModelObject getModelObject() {
		return reference("modelObject", MIRModelObject.class);
	}
}
