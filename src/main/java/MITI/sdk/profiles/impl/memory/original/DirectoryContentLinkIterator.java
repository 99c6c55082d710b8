/*
 * Produces lineage links for one directory content on top of SimpleLinkIterator, holding back
 * until setStitchingResults supplies per-connection stitching iterators. For connections listed as
 * external, it adds STITCHING links into linksCache up front, pairing each client object with the
 * single lineage object its supplier resolves to through the supplier content's own link iterator.
 * For other stitched connections, bound objects are not profiled here; lineage lookups on them
 * resolve to the supplier content's lineage objects instead. With a ModelSummary, hasNext is false
 * and lookups are answered from the summary, which buildSummary fills by calling back
 * getMasterProfiledObjects.
 */
package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.Util;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * This class traverses all links in a directory content.  It uses stitching
 * iterators that are provided to add stitching links.
 *
 */
public class DirectoryContentLinkIterator extends SimpleLinkIterator {

	/**
	 * False until setStitchingResults runs, which keeps hasNext false.
	 */
	private boolean canStart = false;

	/**
	 * Holds only the non-null entries of the map given to setStitchingResults.
	 */
	private TreeMap<String,StitchingResultsIterator> stitchingResults = new TreeMap<String,StitchingResultsIterator>();

	private Set<String> externalConnections;

	private ModelSummary modelSummary = null;

	public DirectoryContentLinkIterator(ProfilerImpl profiler, ProfiledObject modelObject, TreeSet<ObjectIdentifier> objectIds, Set<String> externalConnectionNames, ModelSummary modelSummary ) throws MIRException {
		super(profiler, modelObject, objectIds );
		this.externalConnections = externalConnectionNames;
		this.modelSummary = modelSummary;
	}

	@Override
	public boolean hasNext() {

		//this will ensure all stitching iterators were provided
		if( ! canStart )
			return false;

		//always false because processing is done immediately
		if( modelSummary != null )
			return false;

		return super.hasNext();
	}

	/**
	 * The summary is built after the loop because buildSummary calls getMasterProfiledObjects,
	 * which reads the map filled here.
	 */
	void setStitchingResults( HashMap<String, StitchingResultsIterator> stitchingResults ) throws MIRException {

		canStart = true;

		for( String connectionName : stitchingResults.keySet() ){

			StitchingResultsIterator stitchIter = stitchingResults.get(connectionName);
			if( stitchIter == null )
				continue;

			this.stitchingResults.put( connectionName, stitchIter );

			// External connections are profiled normally (isStitchingObject returns false for
			// them), so their links are created explicitly here.
			if( externalConnections.contains( connectionName ) ){
				if( modelSummary == null ){
					createStitchingLinks( stitchIter );
				}
			}
		}

		if( this.modelSummary != null )
			this.modelSummary.buildSummary( this );
	}


	/**
	 * For each client object valid in this profile and each of its stitched suppliers, looks up
	 * the supplier's lineage objects through the supplier content's link iterator and caches links
	 * between them.
	 */
	private void createStitchingLinks( StitchingResultsIterator stitchingIterator ) throws MIRException {

		DirectoryContentLinkIterator supplierLinkIter = stitchingIterator.getSupplierIterator().getLineageIterator();

		for( MIRObject client : stitchingIterator.getClients() ){
			ProfiledObject clientObject = getValidProfileObject( client );

			// Null also covers objects on stitched connections that are not external.
			if( clientObject == null ){
				continue;
			}

			ProfiledObject clientParent = profiler.getParent(clientObject);

			List<MIRObject> suppliers = stitchingIterator.getSuppliers(client);

			for( MIRObject supplier : suppliers ){

				List<ProfiledObjectWithParent> suppliersList = supplierLinkIter.getLineageProfileObjects(supplier);

				//only 1:1 links are used
				ProfiledObjectWithParent suppliersObjInfo = suppliersList.size() == 1 ? suppliersList.get(0) : null;

				// Example: a supplier resolving to zero or two profiled objects produces no link
				// for that pair.
				if( suppliersObjInfo == null )
					continue;

				ProfiledObject supplierObject = suppliersObjInfo.getObject();
				ProfiledObject supplierParent = suppliersObjInfo.getParent();

				if( ! isLineageObjectType( clientObject ) || ! isLineageObjectType( supplierObject ) )
					continue;

				// A feature that is the destination of a feature map links client to supplier; one
				// that is the source of feature maps links supplier to client; both cases give two
				// links, neither gives none. Non-features always link supplier to client.
				if( client instanceof MIRFeature ){
					MIRFeature cFeat = (MIRFeature) client;

					if( cFeat.getDestinationOfFeatureMap() != null ){

						LineageProfileLink stLink = new LineageProfileLink( clientObject, supplierObject, ProfileLink.LINK_TYPE.STITCHING );
						stLink.setSourceParent( clientParent.getObjectDefinition() );
						stLink.setDestinationParent( supplierParent.getObjectDefinition() );
						this.linksCache.add( stLink );

					}
					if( cFeat.getSourceOfFeatureMapCount() > 0 ){

						LineageProfileLink stLink = new LineageProfileLink( supplierObject, clientObject, ProfileLink.LINK_TYPE.STITCHING );
						stLink.setSourceParent( supplierParent.getObjectDefinition() );
						stLink.setDestinationParent( clientParent.getObjectDefinition() );
						this.linksCache.add( stLink );
					}

				}else{
					LineageProfileLink stLink = new LineageProfileLink( supplierObject, clientObject, ProfileLink.LINK_TYPE.STITCHING );
					stLink.setSourceParent( supplierParent.getObjectDefinition() );
					stLink.setDestinationParent( clientParent.getObjectDefinition() );
					this.linksCache.add( stLink );
				}

			}
		}
	}

	private boolean isLineageObjectType( ProfiledObject object ) {
		//lineage links are only made between objects of type 77 or 317
		if( object.getObjectDefinition().isInstanceOf( (short) 77 ) || object.getObjectDefinition().isInstanceOf( (short) 317 ) )
			return true;
		return false;
	}

	@Override
	protected ProfiledObject getValidProfileObject( MIRObject object ) throws MIRException {
		// Objects on stitched, non-external connections are excluded from this content's profile.
		if( isStitchingObject( object ) )
			return null;

		return super.getValidProfileObject( object );
	}


	@Override
	protected List<ProfiledObjectWithParent> getLineageProfileObjects( MIRObject mirObject ) throws MIRException {

		//olap
		if( modelSummary != null ){

			// Summarized models answer only from the summary and return an empty list, not null,
			// when it has no sources.
			List<ProfiledObjectWithParent> list = new ArrayList<ProfiledObjectWithParent>();

			Set<ProfiledObjectWithParent> sources = modelSummary.getSources(mirObject);

			if( sources != null && ! sources.isEmpty() ){
				list.addAll( sources );
			}

			return list;
		}


		// Stitched objects resolve to the supplier content's lineage objects rather than their
		// own.
		if( isStitchingObject( mirObject ) ){
			return getMasterProfiledObjects( mirObject );
		}

		return super.getLineageProfileObjects(mirObject);
	}

	/**
	 * True only when the object has a store connection whose name is in stitchingResults and not
	 * in externalConnections; a name in both gives false.
	 */
	private boolean isStitchingObject( MIRObject mirObject ) {

		MIRStoreConnection conn = Util.getStoreConnection( mirObject );

		if( conn == null )
			return false;

		String connName = Util.getStoreConnectionName( conn );

		if( externalConnections.contains( connName ) )
			return false;

		if( stitchingResults.containsKey( connName ) )
			return true;

		return false;
	}

	/**
	 * Returns an empty list when the connection has no stitching iterator. Each supplier is
	 * resolved by the supplier content's getLineageProfileObjects, which may itself redirect
	 * through that content's own stitching.
	 */
	public List<ProfiledObjectWithParent> getMasterProfiledObjects( MIRObject mirObject ) throws MIRException {

		List<ProfiledObjectWithParent> list = new ArrayList<ProfiledObjectWithParent>();

		MIRStoreConnection conn = Util.getStoreConnection( mirObject );

		String connName = Util.getStoreConnectionName( conn );

		StitchingResultsIterator stitchIter = stitchingResults.get( connName );

		if( stitchIter != null ){
			DirectoryContentLinkIterator lineageIterator = stitchIter.getSupplierIterator().getLineageIterator();

			List<MIRObject> objects = stitchIter.getSuppliers( mirObject );

			if( objects != null ){
				for( MIRObject subObject : objects ){
					List<ProfiledObjectWithParent> subList = lineageIterator.getLineageProfileObjects(subObject);
					if( subList != null )
						list.addAll( subList );
				}
			}
		}

		return list;
	}

	public void resetStitchingResults(){
		// Releases the stitching iterators once links are done; lookups in the map are only valid
		// before this.
		this.stitchingResults = null;
	}
}
