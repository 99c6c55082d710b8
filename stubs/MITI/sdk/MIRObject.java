// Stand-in for the MIR SDK's MITI.sdk.MIRObject: an object of a model with its id, name, values, composition children
// and named references, each reference readable from both of its ends.
package MITI.sdk;

import MITI.MIRException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MIRObject extends MIR_Object implements Comparable<MIRObject> {
	int objectId;
	MIRObject parent;
	final Map<String, String> values = new HashMap<String, String>();
	final List<MIRObject> children = new ArrayList<MIRObject>();
	final Map<String, List<MIRObject>> references = new HashMap<String, List<MIRObject>>();
	final Map<String, List<MIRObject>> referencedBy = new HashMap<String, List<MIRObject>>();

	public int getObjectId() {
		return objectId;
	}

	public String getName() {
		return text("name");
	}

	public MIRObject getParent() {
		return parent;
	}

	public boolean isInstanceOf(short superType) {
		return isInstanceOf(getElementType(), superType);
	}

	/**
	 * The nearest model above or at this object.
	 */
	public MIRModel getRootModel() {
		return ancestorOrSelf(MIRModel.class);
	}

	public int getModelId() {
		MIRModel model = getRootModel();
		return model == null ? -1 : model.modelId;
	}

	/**
	 * Visits this object and its composition children depth first.
	 */
	public void depthTraversal(MIRTraversalOperation operation) throws MIRException {
		boolean traverse = operation.traverse(this);
		operation.pre_process(this, traverse);
		if (traverse) {
			for (MIRObject child : children) {
				child.depthTraversal(operation);
			}
		}
		operation.post_process(this);
	}

	/** A value of the object as the model file gives it, or null. */
	public String getValue(String key) {
		return values.get(key);
	}

	public List<MIRObject> getChildren() {
		return Collections.unmodifiableList(children);
	}

	/** The objects that this object's reference of that name points to. */
	public List<MIRObject> getReferences(String name) {
		return references.getOrDefault(name, Collections.emptyList());
	}

	/** The objects whose reference of that name points to this object. */
	public List<MIRObject> getReferencedBy(String name) {
		return referencedBy.getOrDefault(name, Collections.emptyList());
	}

	@Override
	public int compareTo(MIRObject o) {
		int c = Integer.compare(getModelId(), o.getModelId());
		return c != 0 ? c : Integer.compare(objectId, o.objectId);
	}

	@Override
	public String toString() {
		return getName();
	}

	String text(String key) {
		String value = values.get(key);
		return value == null ? "" : value;
	}

	int number(String key) {
		String value = values.get(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	<T> List<T> only(List<MIRObject> objects, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (MIRObject o : objects) {
			if (type.isInstance(o)) {
				result.add(type.cast(o));
			}
		}
		return result;
	}

	<T> T first(List<T> objects) {
		return objects.isEmpty() ? null : objects.get(0);
	}

	<T> T reference(String name, Class<T> type) {
		return first(only(getReferences(name), type));
	}

	<T> List<T> back(String name, Class<T> type) {
		return only(getReferencedBy(name), type);
	}

	<T> T parentAs(Class<T> type) {
		return type.isInstance(parent) ? type.cast(parent) : null;
	}

	<T> T ancestorOrSelf(Class<T> type) {
		MIRObject o = this;
		while (o != null && !type.isInstance(o)) {
			o = o.parent;
		}
		return type.cast(o);
	}

	<T extends MIRObject> T child(Class<T> type, String name) {
		for (T c : only(children, type)) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		return null;
	}
}
