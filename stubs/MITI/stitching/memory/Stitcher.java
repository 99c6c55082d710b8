// Stand-in for the MIR SDK's MITI.stitching.memory.Stitcher: matches the objects that a client model holds under a
// store connection with the objects at the same path of names in the supplier store content's model.
package MITI.stitching.memory;

import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.mix.MIRObjectCache;
import MITI.stitching.Stitching;
import MITI.stitching.StitchingLink;
import MITI.stitching.base.StitchingException;

import java.util.HashMap;
import java.util.Map;

public class Stitcher {
	private final MIRObjectCache cache;
	/** Per supplier content, its model's objects by their path of names. */
	private final Map<MIRContent, Map<String, MIRObject>> supplierPaths = new HashMap<MIRContent, Map<String, MIRObject>>();

	public Stitcher(MIRObjectCache cache) {
		this.cache = cache;
	}

	public Stitching matchModels(MIRContent client, MIRConnection connection, MIRStoreContent supplier) throws StitchingException {
		for (MIRContent content : new MIRContent[] { client, supplier }) {
			if (content.getModel() == null || cache.getMirObject(cache.getObjectIdentifier(content.getModel())) == null) {
				throw new StitchingException("The model of '" + content.getName() + "' is not loaded.");
			}
		}
		Map<String, MIRObject> suppliers = supplierPaths.get(supplier);
		if (suppliers == null) {
			suppliers = new HashMap<String, MIRObject>();
			for (MIRObject child : supplier.getModel().getChildren()) {
				index(child, "", suppliers);
			}
			supplierPaths.put(supplier, suppliers);
		}
		Stitching stitching = new Stitching();
		match(client.getModel(), connection.getName(), null, suppliers, stitching);
		return stitching;
	}

	private static void index(MIRObject object, String path, Map<String, MIRObject> paths) {
		path = path + "/" + object.getName();
		paths.putIfAbsent(path, object);
		for (MIRObject child : object.getChildren()) {
			index(child, path, paths);
		}
	}

	private static void match(MIRObject object, String connectionName, String path, Map<String, MIRObject> suppliers, Stitching stitching) {
		if (path != null) {
			path = path + "/" + object.getName();
			MIRObject supplier = suppliers.get(path);
			if (supplier != null) {
				stitching.getLinks().add(new StitchingLink(new MirStitchableObject(object), new MirStitchableObject(supplier)));
			}
		} else if (object instanceof MIRStoreConnection && connectionName.equals(name((MIRStoreConnection) object))) {
			path = "";
		}
		for (MIRObject child : object.getChildren()) {
			match(child, connectionName, path, suppliers, stitching);
		}
	}

	private static String name(MIRStoreConnection connection) {
		return connection.getPhysicalName().isEmpty() ? connection.getName() : connection.getPhysicalName();
	}

	/** Forgets what was kept for the content. */
	public void unload(MIRContent content) {
		supplierPaths.remove(content);
	}
}
