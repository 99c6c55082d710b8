// Stand-in for the MIR SDK's MITI.sdk.MIRDataSet (metamodel class).
package MITI.sdk;

public class MIRDataSet extends MIRClassifier {
	public MIRStoredProcedure getParametersOfStoredProcedure() {
		return first(back("parameters", MIRStoredProcedure.class));
	}

	public MIRStoredProcedure getResultOfStoredProcedure() {
		return first(back("result", MIRStoredProcedure.class));
	}
}
