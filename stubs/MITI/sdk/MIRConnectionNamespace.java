// Stand-in for the MIR SDK's MITI.sdk.MIRConnectionNamespace (metamodel class).
package MITI.sdk;

public interface MIRConnectionNamespace {
}
