// Stand-in for the MIR SDK's MITI.sdk.MIRDataAttribute (metamodel class).
package MITI.sdk;

public class MIRDataAttribute extends MIRFeature {
}
