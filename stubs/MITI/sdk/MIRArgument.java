// Stand-in for the MIR SDK's MITI.sdk.MIRArgument (metamodel class).
package MITI.sdk;

public class MIRArgument extends MIRFeature {
}
