// Stand-in for the MIR SDK's MITI.server.services.common.mir.ObjectIdentifier: an object of a loaded model.
package MITI.server.services.common.mir;

public class ObjectIdentifier implements Comparable<ObjectIdentifier> {
	private final int modelId;
	private final int objectId;

	public ObjectIdentifier(int modelId, int objectId) {
		this.modelId = modelId;
		this.objectId = objectId;
	}

	public int getModelId() {
		return modelId;
	}

	public int getObjectId() {
		return objectId;
	}

	@Override
	public int compareTo(ObjectIdentifier o) {
		int c = Integer.compare(modelId, o.modelId);
		return c != 0 ? c : Integer.compare(objectId, o.objectId);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ObjectIdentifier && compareTo((ObjectIdentifier) o) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * modelId + objectId;
	}

	@Override
	public String toString() {
		return modelId + ":" + objectId;
	}
}
