// Stand-in for the MIR SDK's MITI.sdk.MIRDiRuntimeContent (metamodel class).
package MITI.sdk;

public class MIRDiRuntimeContent extends MIRContent {
}
