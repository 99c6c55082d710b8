// Stand-in for the MIR SDK's MITI.sdk.mix.checksum.FileChecksum: a digest of a model file.
package MITI.sdk.mix.checksum;

import MITI.MIRException;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

public class FileChecksum implements MixChecksum {
	private final String structure;

	/** A checksum of the structure; the stand-in keeps no separate checksum of the data. */
	public FileChecksum(String structure, String data) {
		this.structure = structure;
	}

	/**
	 * The SHA-256 digest of the file; for a directory, of its multi-model file, else of its model file.
	 */
	public static FileChecksum read(File file) throws MIRException {
		if (file.isDirectory()) {
			File multiModelFile = MIRMixManager.getMultiModelFile(file);
			file = multiModelFile.exists() ? multiModelFile : MIRMixManager.getModelFile(file);
		}
		try {
			String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath())));
			return new FileChecksum(digest, digest);
		} catch (Exception e) {
			throw new MIRException("The checksum of " + file.getAbsolutePath() + " cannot be computed: " + e.getMessage(), e);
		}
	}

	@Override
	public String getStructure() {
		return structure;
	}
}
