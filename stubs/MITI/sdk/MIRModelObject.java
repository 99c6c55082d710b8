// Stand-in for the MIR SDK's MITI.sdk.MIRModelObject (metamodel class).
package MITI.sdk;

public class MIRModelObject extends MIRObject {
}
