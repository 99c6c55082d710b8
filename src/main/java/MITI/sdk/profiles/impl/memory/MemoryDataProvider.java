package MITI.sdk.profiles.impl.memory;

import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.MIRProfilerOptions;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.List;

/**
 * The profiler's reads of the models held in memory by a mix cache: objects, children, references and values.
 */
public class MemoryDataProvider {
	private MIRMixCache cache;
	private MIRProfilerOptions options = new MIRProfilerOptions();

	public MemoryDataProvider(MIRMixCache cache) {
		this.cache = cache;
	}

	/**
	 * Null is allowed; MIRProfiler then uses its default date format.
	 */
	public void setOptions(MIRProfilerOptions options) {
		this.options = options;
	}

	public MIRProfilerOptions getOptions() {
		return options;
	}

	/**
	 * Returns the loaded object of that identifier, or null.
	 */
	public MIRObject getObject(ObjectIdentifier identifier) {
		// Returns null for objects that are not loaded in the cache.
		return cache.getMirObject(identifier);
	}

	public ObjectDefinition getDefinition(MIRObject object) {
		return cache.getObjectDefinition(object);
	}

	public List<MIRObject> getChildren(MIRObject object) {
		return object.getChildren();
	}

	/**
	 * Returns the targets of the object's reference of that name, or, reversed, the objects referring to it by that name.
	 */
	public List<MIRObject> getReferences(MIRObject object, String name, boolean reverse) {
		// With reverse, the object is the reference's target and the result is its sources.
		return reverse ? object.getReferencedBy(name) : object.getReferences(name);
	}

	public String getValue(MIRObject object, String key) {
		return object.getValue(key);
	}
}
