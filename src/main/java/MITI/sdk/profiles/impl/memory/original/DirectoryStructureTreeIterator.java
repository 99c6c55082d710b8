package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.util.MIRSdkUtil;

/**
 * Iterates model contents for a directory structure.  This iterator
 * also calls back to the MultiModelIterator to register content objects
 * when encountered.
 *
 */
public class DirectoryStructureTreeIterator extends SimpleTreeIterator {

	/**
	 * Null when built with the first constructor, in which case no contents are registered.
	 */
	private MultiModelIterator parent;

	public DirectoryStructureTreeIterator( ProfilerImpl profiler, ProfiledObject currentParent, ProfiledObject root ) throws MIRException {
		super( profiler, currentParent, root );
	}


	public DirectoryStructureTreeIterator( MultiModelIterator parent, ProfilerImpl profiler, ProfiledObject root ) throws MIRException {
		super( profiler, null, root );
		this.parent = parent;
	}


	/**
	 * The parent parameter is the tree parent passed on to addDirectoryContent; this.parent is the
	 * MultiModelIterator.
	 */
	@Override
	protected boolean isProcessChildren( ProfiledObject parent, ProfiledObject current ) throws MIRException {
		//check for model content (type 159) and models that have been attached to content, these get loaded
		short objectType = current.getObjectDefinition().getObjectType();

		MIRContent content = null;

		if( MIR_Object.isInstanceOf( objectType, (short) 159 ) ){
			content = (MIRContent) this.profiler.getMIRObject( current.getObjectDefinition() );
		}else if( MIRSdkUtil.isTopLevelModelType( objectType ) ){
			// A top-level model is registered through its parent, which must be a MIRContent or
			// the cast throws.
			content = (MIRContent) this.profiler.getMIRObject( current.getObjectDefinition() ).getParent();
		}

		if( content != null && this.parent != null ){
			this.parent.addDirectoryContent( content, parent, current );
		}

		// Always descends; registering a content does not stop the walk.
		return true;
	}


}
