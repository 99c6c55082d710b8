// Stand-in for the MIR SDK's MITI.sdk.MIRTransformation (metamodel class).
package MITI.sdk;

public class MIRTransformation extends MIRElement {
}
