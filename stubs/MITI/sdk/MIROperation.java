// Stand-in for the MIR SDK's MITI.sdk.MIROperation (metamodel class).
package MITI.sdk;

public class MIROperation extends MIRNamespaceElement {
}
