package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.util.MIRSdkUtil;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.TreeSet;

/**
 * This class traverses all links in a directory structure.  It just
 * provides objects to include in the profile for the directory structure.
 *
 */
public class DirectoryStructureLinkIterator extends SimpleLinkIterator {

	public DirectoryStructureLinkIterator(ProfilerImpl profiler, ProfiledObject modelObject, TreeSet<ObjectIdentifier> objectIds ) throws MIRException {
		super(profiler, modelObject, objectIds );
	}

	/**
	 * Returning false stops descent below contents and top-level models, keeping model internals
	 * out of the directory structure's links.
	 */
	@Override
	protected boolean isProcessChildren( ProfiledObject parent, ProfiledObject current ) throws MIRException {

		short type = current.getObjectDefinition().getObjectType();

		//don't process contents (type 159) or top level models
		if( MIRSdkUtil.isTopLevelModelType(type) || MIR_Object.isInstanceOf(type, (short) 159) )
			return false;

		return true;
	}

}
