// Stand-in for the MIR SDK's MITI.sdk.MIRConnectionPackage (metamodel class).
package MITI.sdk;

public interface MIRConnectionPackage extends MIRConnectionElement {
}
