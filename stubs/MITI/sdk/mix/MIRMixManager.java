// Stand-in for the MIR SDK's MITI.sdk.mix.MIRMixManager: the files of a model directory.
package MITI.sdk.mix;

import java.io.File;

public class MIRMixManager {

	/** The multi-model file of a directory: its directory structure model. */
	public static File getMultiModelFile(File directory) {
		return new File(directory, "multimodel.xml");
	}

	/** The model file of a directory holding one model. */
	public static File getModelFile(File directory) {
		return new File(directory, "model.xml");
	}
}
