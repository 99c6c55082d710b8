// Stand-in for the MIR SDK's MITI.sdk.MIRCondition (metamodel class).
package MITI.sdk;

public class MIRCondition extends MIRFeature {
}
