// Stand-in for the MIR SDK's MITI.sdk.mix.MIRMixCache: reads a model file or a directory of models, loads and
// unloads the contents' models, and maps loaded objects to (model id, object id) both ways.
package MITI.sdk.mix;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MIRMixCache implements MIRObjectCache {
	private final File directory;
	private final Map<Integer, Map<Integer, MIRObject>> models = new HashMap<Integer, Map<Integer, MIRObject>>();

	public MIRMixCache() {
		this(null);
	}

	public MIRMixCache(File directory) {
		this.directory = directory;
	}

	/** The directory's multi-model file; null for a cache made on no directory. */
	public File getMultiModelFile() {
		return directory == null ? null : MIRMixManager.getMultiModelFile(directory);
	}

	/** Reads a model file as model 0. */
	public MIRModel readFile(File file) throws MIRException {
		return register(MIRModel.read(file, 0));
	}

	/** Reads the directory's multi-model file as model 0. */
	public MIRDirectoryStructureModel loadDirectoryStructure() throws MIRException {
		MIRModel model = MIRModel.read(getMultiModelFile(), 0);
		if (!(model instanceof MIRDirectoryStructureModel)) {
			throw new MIRException("The file " + getMultiModelFile().getAbsolutePath() + " does not hold a directory structure model.");
		}
		return (MIRDirectoryStructureModel) register(model);
	}

	/** The model file of a content: in the folder named by its model key. */
	public File getFile(MIRContent content) {
		return MIRMixManager.getModelFile(new File(directory, content.getModelKey()));
	}

	/** Reads the content's model and attaches it to the content; its model id is the content's object id. */
	public MIRModel loadModel(MIRContent content) throws MIRException {
		MIRModel model = register(MIRModel.read(getFile(content), content.getObjectId()));
		MIRModel.attach(content, model);
		return model;
	}

	public void removeModel(MIRModel model) {
		if (model.getContent() != null) {
			MIRModel.attach(model.getContent(), null);
		}
		models.remove(model.getModelId());
	}

	private MIRModel register(MIRModel model) {
		Map<Integer, MIRObject> objects = new HashMap<Integer, MIRObject>();
		index(model, objects);
		models.put(model.getModelId(), objects);
		return model;
	}

	private static void index(MIRObject object, Map<Integer, MIRObject> objects) {
		objects.put(object.getObjectId(), object);
		for (MIRObject child : object.getChildren()) {
			index(child, objects);
		}
	}

	@Override
	public MIRObject getMirObject(ObjectIdentifier identifier) {
		Map<Integer, MIRObject> objects = identifier == null ? null : models.get(identifier.getModelId());
		return objects == null ? null : objects.get(identifier.getObjectId());
	}

	@Override
	public ObjectIdentifier getObjectIdentifier(MIRObject object) {
		return object == null ? null : new ObjectIdentifier(object.getModelId(), object.getObjectId());
	}

	@Override
	public ObjectDefinition getObjectDefinition(MIRObject object) {
		return object == null ? null : new ObjectDefinition(object.getModelId(), object.getObjectId(), object.getElementType());
	}
}
