// Stand-in for the MIR SDK's MITI.sdk.mix.checksum.MixChecksum.
package MITI.sdk.mix.checksum;

public interface MixChecksum {
	/** The checksum of the model's structure. */
	String getStructure();
}
