// Stand-in for the MIR SDK's MITI.sdk.MIRNamespace (metamodel class).
package MITI.sdk;

public class MIRNamespace extends MIRNamespaceElement {
}
