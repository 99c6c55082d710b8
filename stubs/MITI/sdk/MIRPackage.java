// Stand-in for the MIR SDK's MITI.sdk.MIRPackage (metamodel class).
package MITI.sdk;

public class MIRPackage extends MIRNamespace {
}
