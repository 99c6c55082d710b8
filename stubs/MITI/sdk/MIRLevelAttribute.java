// Stand-in for the MIR SDK's MITI.sdk.MIRLevelAttribute (metamodel class).
package MITI.sdk;

public class MIRLevelAttribute extends MIRFeature {
	public MIRFeature getDimensionAttribute() {
		return reference("dimensionAttribute", MIRFeature.class);
	}
}
