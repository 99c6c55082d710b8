// Stand-in for the MIR SDK's MITI.sdk.MIRConnectionClassifier (metamodel class).
package MITI.sdk;

public interface MIRConnectionClassifier extends MIRConnectionElement {
}
