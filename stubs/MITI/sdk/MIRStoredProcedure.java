// Stand-in for the MIR SDK's MITI.sdk.MIRStoredProcedure (metamodel class).
package MITI.sdk;

public class MIRStoredProcedure extends MIROperation {
	public MIRArgument getArgument(String name) {
		return child(MIRArgument.class, name);
	}
}
