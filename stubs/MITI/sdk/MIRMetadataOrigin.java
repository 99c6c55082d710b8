// Stand-in for the MIR SDK's MITI.sdk.MIRMetadataOrigin (metamodel class).
package MITI.sdk;

public class MIRMetadataOrigin extends MIRObject {
	public int getProfileId() {
		return number("profileId");
	}
}
