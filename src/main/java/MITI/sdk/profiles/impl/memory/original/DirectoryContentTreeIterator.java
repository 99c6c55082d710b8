package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.Util;

import java.util.Collection;
import java.util.Set;

/**
 *
 * Finds the contained objects for a given directory content.  If supplier models have been found then the
 * objects stitched to those supplier models are not returned.
 *
 */
public class DirectoryContentTreeIterator extends SimpleTreeIterator {

	/**
	 * The owner's stitching key set: every client connection name, whether or not its stitching
	 * later succeeds.
	 */
	private Collection<String> sourceStitchingNames = null;

	private Set<String> externalConnections = null;

	public DirectoryContentTreeIterator( ProfilerImpl profiler, ProfiledObject currentParent, ProfiledObject root, MIRContent rootContents, Collection<String> sourceStitchingNames, Set<String> externalConnections ) throws MIRException {
		super( profiler, currentParent, root );
		this.sourceStitchingNames = sourceStitchingNames;
		this.externalConnections = externalConnections;
	}

	/**
	 * Children are skipped for objects on a listed connection unless that connection is external.
	 * A store connection is checked against its own name. Skipped objects get their lineage from
	 * the supplier content via stitching.
	 */
	@Override
	protected boolean isProcessChildren( ProfiledObject parent, ProfiledObject current ) throws MIRException {

		short type = current.getObjectDefinition().getObjectType();

		MIRObject object = profiler.getMIRObject( current.getObjectDefinition() );

		MIRStoreConnection conn = null;

		//216 is the store connection type
		if( type == 216 ){
			conn = (MIRStoreConnection) object;
		}else{
			conn = Util.getStoreConnection( object );
		}

		if( conn != null ){
			String connName = Util.getStoreConnectionName(conn);

			if( sourceStitchingNames.contains( connName ) ){
				if( ! externalConnections.contains( connName ) ){

					return false; //skip the children
				}

			}
		}

		return true;
	}

}
