// Stand-in for the MIR SDK's MITI.sdk.MIRFolder (metamodel class).
package MITI.sdk;

public class MIRFolder extends MIRElement {
}
