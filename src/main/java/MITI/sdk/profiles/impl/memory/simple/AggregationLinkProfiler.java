/*
 * Walks the aggregation tree below a starting object depth-first and passes each aggregation link
 * to a ProfileLinkProcessor after queuing that object's children. During the walk it records
 * visited objects in objectIds and parents with reference or reverse-reference children in
 * objectsWithReferenceLinks, without emitting the reference links themselves. Whenever a child is
 * a model, or is of a top-level model type whose parent is a model, it registers a
 * SubModelProfiler with the owning MultiModelProfiler. processChildren can prune a child whose
 * store connection matches a supplier connection with a directory structure model when external
 * connections are merged.
 */
package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.messages.MIR.MIRSDK;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.Util;
import MITI.sdk.util.MIRSdkUtil;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;

public class AggregationLinkProfiler {

	private ProfilerImpl	 	 	profiler;
	private MultiModelProfiler multiModelProfiler;
	private ProfiledObject 		root;
	private Stack<AggregationProfileLink> childrenCache = new Stack<AggregationProfileLink>();
	/**
	 * LinkedHashSet keeps objects in the order they were queued, with no duplicates.
	 */
	private Set<ObjectIdentifier> objectIds = new LinkedHashSet<ObjectIdentifier>();
	private Set<ProfiledObject> objectsWithReferenceLinks = new LinkedHashSet<ProfiledObject>();

	/**
	 * May be null, as MultiModelProfiler passes it; getSupplierConnection then finds nothing and
	 * no child is pruned.
	 */
	private List<MIRConnection> supplierConnections;
	
	public AggregationLinkProfiler(MultiModelProfiler multiModelProfiler,
			ProfiledObject initialObject, ProfiledObject initialChild, List<MIRConnection> supplierConnections)
			throws MIRException {
		this.multiModelProfiler = multiModelProfiler;
		this.profiler = multiModelProfiler.getProfiler();
		this.root = initialChild;
		this.childrenCache.push(createAggregationLink(initialObject, initialChild));
		this.objectIds.add(initialChild.getObjectDefinition());
		this.supplierConnections=supplierConnections;
	}

	public String toString() {
		String className = this.getClass().getSimpleName();
		return className + " ["+root.getObjectDefinition().toString()+"]";
	}
	
	private AggregationProfileLink createAggregationLink(ProfiledObject source, ProfiledObject destination) throws MIRException {
		return new AggregationProfileLink(source, destination, profiler.getProfileLink(source, destination), destination.getObjectDefinition().getGroupName());
	}
	

	public void iterate(ProfileLinkProcessor linkProcessor) {
		
		try
		{
			// A parent reaches the processor after its children are queued but before any of them
			// is popped, so every link is processed before the links below it.
			while (!childrenCache.isEmpty()) {
				AggregationProfileLink toBeProcessedLink = childrenCache.pop();
				 
				ProfiledObject parent = toBeProcessedLink.getDestinationNode();
				
				ProfiledObject[] children = profiler.getLinks(parent);
				
				// push children and associations
				if (children != null) {
					// Backwards iteration onto the stack makes children pop in array order.
					for (int i = children.length - 1; i >= 0; i--) {
						ProfiledObject child = children[i];
	
						// reference-style links, all others are aggregations
						if (child.getLinkType() == ProfiledObject.REFERENCE || child.getLinkType() == ProfiledObject.REVERSE_REFERENCE) {
							// A parent with several reference children is recorded once, since
							// this is a set.
							objectsWithReferenceLinks.add(parent);
						} else {
							// process action needed on the model
							MIRContent model = null;
			                short objectType = child.getObjectDefinition().getObjectType();
							if(MIR_Object.isInstanceOf(objectType, (short) 159)) {
			                    // the aggregated object is the model itself
			                	model = (MIRContent)profiler.getMIRObject(child.getObjectDefinition());
			                } else if(MIRSdkUtil.isTopLevelModelType(objectType)){
			                	// the model is the parent of the aggregated object
			                	model = (MIRContent)profiler.getMIRObject(child.getObjectDefinition()).getParent();
			                }
							// addSubModelProfiler stores by model in a map, so meeting the same
							// model again replaces its earlier profiler.
							if(model!=null) {
								multiModelProfiler.addSubModelProfiler(model,parent,child);
							}
							// When processChildren refuses, the child's own link is neither queued
							// nor processed and the child is not added to objectIds.
							if (processChildren(parent, child)){
								childrenCache.push(createAggregationLink(parent,child));
								objectIds.add(child.getObjectDefinition());
							}
						}
	
					}
				}
				
				
				linkProcessor.process(toBeProcessedLink);
			}
		}
		catch(Exception e)
		{
			// Any exception, including one thrown by the processor, is logged and rethrown as
			// NoSuchElementException, leaving the rest of the stack unprocessed.
			MIRSDK.EXCEPTION.log(e, new Object[] { e.getMessage() });
			throw new NoSuchElementException(e.getMessage());
		}
	}
	
	// return true if aggregated objects should be fetched.
	private boolean processChildren(ProfiledObject parent, ProfiledObject child) throws MIRException {
		// ignore children if links merge and target is a dsm
		
		boolean isMergeExternalConnection=multiModelProfiler.getOptions().isMergeExternalConnections();
        
		short objectType = child.getObjectDefinition().getObjectType();
		// The MIR object is fetched here for the store-connection lookup below.
		MIRObject childObject = profiler.getMIRObject(child.getObjectDefinition());
        MIRStoreConnection storeConnection=null;
        // type 216 is a store connection
        if(objectType == 216) {
        	storeConnection=(MIRStoreConnection)childObject;
        }
        else {
        	// For other types the store connection is looked up from the object and may be null,
        	// in which case the child is kept.
        	storeConnection=Util.getStoreConnection(childObject);
        }
        // Example: with merging on and a store connection named like a supplier connection whose
        // store content has a directory structure model connection, the result is false; any other
        // combination returns true.
        if(storeConnection!=null) {
            MIRConnection supplierConnection=getSupplierConnection(Util.getStoreConnectionName(storeConnection));
            if(supplierConnection!=null && supplierConnection.getSupplierStoreContent().getConnectionOfDirectoryStructureModel()!=null) {
            	if(isMergeExternalConnection) {
            		return false;
            	}
            }
        }

		return true;
	}

	/**
	 * Linear search by name; the first connection with a matching name wins, and null is returned
	 * when none matches or the list is null.
	 */
	private MIRConnection getSupplierConnection(String storeName) {
		MIRConnection result=null;
		if(supplierConnections!=null) {
			for (MIRConnection connection : supplierConnections) {
				if(connection.getName().equals(storeName)) {
					result=connection;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the set itself, not a copy.
	 */
	public Set<ObjectIdentifier> getObjectIds() {
		return objectIds;
	}

	public Set<ProfiledObject> getObjectsWithReferenceLinks() {
		return objectsWithReferenceLinks;
	}

}
