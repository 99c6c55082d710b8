// Stand-in for the MIR SDK's MITI.sdk.mix.MIRObjectCache: maps the objects of loaded models to their identifiers.
package MITI.sdk.mix;

import MITI.sdk.MIRObject;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;

public interface MIRObjectCache {
	MIRObject getMirObject(ObjectIdentifier identifier);

	ObjectIdentifier getObjectIdentifier(MIRObject object);

	ObjectDefinition getObjectDefinition(MIRObject object);
}
