// Stand-in for the MIR SDK's MITI.sdk.MIRClassifierMap (metamodel class).
package MITI.sdk;

public class MIRClassifierMap extends MIRElement {
	public MIRClassifier getClassifier() {
		return reference("classifier", MIRClassifier.class);
	}

	public String getOperation() {
		return text("operation");
	}

	public MIROperation getDatabaseOperation() {
		return reference("databaseOperation", MIROperation.class);
	}

	public MIRTransformation getTransformation() {
		return parentAs(MIRTransformation.class);
	}
}
