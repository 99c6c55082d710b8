/*
 * Drives profiling of one directory content. load asks the profiler to load the content, records
 * each client connection by name, and queues a tree iterator and a link iterator on the
 * QueuedIterators base. When the link iterator comes up, loadNextIterator waits until every
 * supplier content that has an iterator is loaded, matches each connection through the stitcher,
 * and hands the results to the link iterator. Stitching results are dropped once the link iterator
 * completes. unload frees the content in the stitcher and profiler only after all referencing
 * models are gone and lineage is done, or when the model is summarized.
 */
package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.messages.MIRProfilerPartnerSDK.PPSDK;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.stitching.Stitching;
import MITI.stitching.base.StitchingException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Iterates a directory content.
 *
 */
public class DirectoryContentIterator extends QueuedIterators {

	@Override
	public String toString(){
		return "DirectoryContentIterator [" + this.dirContent.getName() + "]";
	}

	boolean isVisited = false;
	private MIRContent dirContent;
	private ProfiledObject root;

	/**
	 * Number of models still referencing this content: set by setNumRefModelsRemaining and counted
	 * down by referenceUnloaded; unload waits while it is above zero.
	 */
	private int numConnectionModelsRemaining = 0;
	/**
	 * Read directly by other contents' iterators in loadNextIterator to decide whether their
	 * stitching against this content can start.
	 */
	boolean isLoaded;

	/**
	 * Keyed by connection name. load inserts every client connection with a null value so the key
	 * set can be handed to the tree iterator, and loadNextIterator later replaces values with
	 * stitching iterators. Entries whose supplier has no iterator, or whose matching failed, stay
	 * null.
	 */
	private HashMap<String,StitchingResultsIterator> stitchingResults = new HashMap<String,StitchingResultsIterator>();

	private DirectoryContentLinkIterator linkIterator = null;
	private boolean isLineageProcessed = false;
	private MultiModelIterator multiModelIterator;

	/**
	 * Client connections whose supplier content has a directory structure model, collected only
	 * when merging external connections is off; shared by reference with the tree and link
	 * iterators.
	 */
	private TreeSet<String> externalConnections = new TreeSet<String>();

	private ModelSummary modelSummary = null;


	public DirectoryContentIterator( MIRContent dirContent, ProfiledObject currentParent, ProfiledObject root, MultiModelIterator multiModelIterator ){
		this.dirContent = dirContent;
		this.setRoot( root );
		this.multiModelIterator = multiModelIterator;
	}

	public MIRContent getDirContent() {
		return dirContent;
	}

	public void setNumRefModelsRemaining( int numModels ) {
		this.numConnectionModelsRemaining = numModels;
	}

	public void referenceUnloaded( MIRContent content ) throws MIRException {
		// Each call counts one referencing model as gone and retries unload, which does nothing
		// until the count reaches zero.
		numConnectionModelsRemaining--;
		unload();
	}

	public void unload() throws MIRException {
		if( ! isLoaded )
			return;
		if( numConnectionModelsRemaining > 0 )
			return;
		// A model without a summary is kept until loadNextIterator has set isLineageProcessed,
		// since its link iterator still needs the stitching.
		if( ! isLineageProcessed && modelSummary == null )
			return; //still queued to process its lineage: freed once that completes

		PPSDK.DBG_FREEING_MODEL.log( this.dirContent.getName() );

		this.stitchingResults = null;
		this.linkIterator = null;
		this.multiModelIterator.getStitcher().unload( this.dirContent );
		this.multiModelIterator.getProfiler().unload( this.dirContent );
	}

	public void load() throws MIRException {

		// A repeat call on a loaded content only requeues the existing link iterator; the tree is
		// not rebuilt.
		if( isLoaded ){
			if( linkIterator != null )
				super.addIterator( linkIterator );
			return;
		}

		isLoaded = multiModelIterator.getProfiler().load( this.dirContent );

		// If the profiler refuses the content, nothing is queued and isLoaded stays false, which
		// also holds back stitching in every client content that reaches this one through a
		// connection.
		if( ! isLoaded )
			return;

		boolean mergeExternalConnections = multiModelIterator.getOptions().isMergeExternalConnections();
		boolean skipOverOlapModels = multiModelIterator.getOptions().isSkipOverOlapModels();

		//init reference iterators
		Iterator<MIRConnection> conIter = dirContent.getClientOfConnectionIterator();
		while( conIter.hasNext() ){
			MIRConnection con = conIter.next();
			stitchingResults.put( con.getName(), null );
			if( ! mergeExternalConnections ){
				if( con.getSupplierStoreContent().getConnectionOfDirectoryStructureModel() != null ){
					externalConnections.add( con.getName() );
				}
			}
		}

		ProfiledObject modelObject = multiModelIterator.getProfiler().getObject( dirContent.getModel() );

		if( modelObject == null )
			throw new MIRException( PRFLR.ERR_MODEL_NOT_IN_PROFILE.getMessage( root.toString() ) );

		//check for OLAP model
		if( skipOverOlapModels ){
			if( dirContent.getModel() instanceof MIRStoreModel ){
				MIRStoreModel model = (MIRStoreModel) dirContent.getModel();
				if( model.getStoreType() == 1 ){
					modelSummary = new ModelSummary( model );
				}
			}
		}

		// Stays null for a summarized model, so the link iterator gets no object ids and no tree
		// iterator is queued.
		TreeSet<ObjectIdentifier> objects = null;
		if( modelSummary == null ){
			DirectoryContentTreeIterator iterator = new DirectoryContentTreeIterator( multiModelIterator.getProfiler(), getRoot(),
					modelObject, dirContent, stitchingResults.keySet(), externalConnections );
			objects = iterator.getObjectIds();
			super.addIterator( iterator );
		}

		linkIterator = new DirectoryContentLinkIterator(multiModelIterator.getProfiler(), modelObject, objects, externalConnections, modelSummary );
		super.addIterator( linkIterator );
	}

	public ProfiledObject getRoot() {
		return root;
	}

	public void setRoot(ProfiledObject root) {
		this.root = root;
	}

	@Override
	protected void loadNextIterator( Iterator<ProfileLink> nextIter ) throws MIRException {

		// Only the link iterator needs stitching; other queued iterators pass through untouched.
		if( ! (nextIter instanceof DirectoryContentLinkIterator) )
			return; //nothing to do

		//wait until all loaded supplier contents are ready
		boolean allReady = true;
		Iterator<MIRConnection> clientConnections = dirContent.getClientOfConnectionIterator();
		while( clientConnections.hasNext() ){
			MIRConnection con = clientConnections.next();
			MIRStoreContent supplierDirContent = con.getSupplierStoreContent();
			DirectoryContentIterator supplierIter = this.multiModelIterator.getDirectoryContentIterator(supplierDirContent);
			// A supplier with no iterator does not block; one that exists but is not loaded does.
			// Example: suppliers A (loaded) and B (not loaded) make this return early, so the link
			// iterator never gets stitching and its hasNext stays false.
			if( supplierIter != null && supplierIter.isLoaded == false ){
				allReady = false;
				break;
			}
		}

		if( ! allReady )
			return;

		//now get stitching
		this.isLineageProcessed = true;

		Set<MIRConnection> conns = dirContent.getClientOfConnections();

		if( ! conns.isEmpty() )
			PPSDK.DBG_STITCHING_MODEL.log( dirContent.getName() );


		for( MIRConnection conn : conns){
			MIRStoreContent toDirContent = conn.getSupplierStoreContent();
			try{
				DirectoryContentIterator toIter = this.multiModelIterator.getDirectoryContentIterator( toDirContent );
				// Suppliers outside the multi-model set keep their null entry, which
				// setStitchingResults skips.
				if( toIter == null )
					continue;

				PPSDK.DBG_STITCHING_MODEL_CONNECTION.log( dirContent.getName(), conn.getName() );

				Stitching stitching = this.multiModelIterator.getStitcher().matchModels( dirContent, conn, toDirContent );

				StitchingResultsIterator stitchIter = new StitchingResultsIterator( conn.getName(), stitching, toIter );

				this.stitchingResults.put( conn.getName(), stitchIter );

			}catch( StitchingException e ){
				// A failed match is logged and its connection keeps a null entry; the remaining
				// connections are still stitched.
				PRFLR.ERR_STITCHING_ERROR.log( e, this.dirContent.getName(), e.getMessage() );
			}
		}

		((DirectoryContentLinkIterator) nextIter).setStitchingResults( stitchingResults );
	}

	/**
	 * Both this map and the link iterator's copy are released, but only when stitching was
	 * actually handed over.
	 */
	@Override
	protected void iteratorComplete( Iterator<ProfileLink> iter ) throws MIRException {
		//after the link iterator completes, we can free the stitching results
		if( iter instanceof DirectoryContentLinkIterator && isLineageProcessed ){
			if( ! stitchingResults.isEmpty() ){
				PPSDK.DBG_FREEING_MODEL_STITCHINGS.log( this.dirContent.getName() );
			}
			this.linkIterator.resetStitchingResults();
			this.stitchingResults = null;
		}
	}

	public boolean isLineageProcessed(){
		return isLineageProcessed;
	}

	public DirectoryContentLinkIterator getLineageIterator() {
		return this.linkIterator;
	}

	public ModelSummary getModelSummary() {
		return modelSummary;
	}

}
