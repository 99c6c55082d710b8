// Stand-in for the MIR SDK's MITI.sdk.id.MIRSystemIdCache: the system identities of loaded objects.
package MITI.sdk.id;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MIRSystemIdCache {
	private final Map<MIRObject, MIRSystemId> ids = new HashMap<MIRObject, MIRSystemId>();

	/**
	 * The object's native id, else its path of names from its model; a random id when it has neither.
	 */
	public MIRSystemId getObjectIdentity(MIRObject object) {
		MIRSystemId id = ids.get(object);
		if (id == null) {
			String nativeId = object instanceof MIRElement ? ((MIRElement) object).getNativeId() : "";
			String path = "";
			for (MIRObject o = object; o != null; o = o instanceof MIRModel ? null : o.getParent()) {
				path = o.getName().isEmpty() || path == null ? null : "/" + o.getName() + path;
			}
			if (!nativeId.isEmpty()) {
				id = new MIRSystemId(nativeId, false);
			} else if (path != null && !path.isEmpty()) {
				id = new MIRSystemId(path, false);
			} else {
				id = new MIRSystemId(UUID.randomUUID().toString(), true);
			}
			ids.put(object, id);
		}
		return id;
	}

	/** Drops the identities of the model's objects. */
	public void remove(MIRModel model) {
		ids.keySet().removeIf(o -> o.getRootModel() == model);
	}
}
