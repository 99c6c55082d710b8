// Stand-in for the MIR SDK's MITI.server.services.common.mir.ObjectDefinition: an object identifier with its element type.
package MITI.server.services.common.mir;

import MITI.sdk.MIR_Object;

public class ObjectDefinition extends ObjectIdentifier {
	private final short objectType;

	public ObjectDefinition(int modelId, int objectId, short objectType) {
		super(modelId, objectId);
		this.objectType = objectType;
	}

	public short getObjectType() {
		return objectType;
	}

	public boolean isInstanceOf(short type) {
		return MIR_Object.isInstanceOf(objectType, type);
	}
}
