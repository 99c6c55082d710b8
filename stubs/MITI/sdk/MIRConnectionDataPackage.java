// Stand-in for the MIR SDK's MITI.sdk.MIRConnectionDataPackage (metamodel class).
package MITI.sdk;

public class MIRConnectionDataPackage extends MIRDataPackage implements MIRConnectionPackage, MIRConnectionNamespace {
}
