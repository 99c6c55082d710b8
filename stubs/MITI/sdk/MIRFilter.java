// Stand-in for the MIR SDK's MITI.sdk.MIRFilter (metamodel class).
package MITI.sdk;

public class MIRFilter extends MIRClassifier {
}
