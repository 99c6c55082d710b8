/*
 * Walks the aggregation tree below a starting object depth-first, returning one aggregation link
 * per visited object and afterwards the reference links whose two ends were both visited. next
 * pops an aggregation link from childrenCache, asks the profiler for the links of its destination,
 * pushes aggregation children back onto that stack and parks reference links in allLinksCache.
 * Once childrenCache is empty, hasNext moves reference links one at a time into linksCache,
 * keeping only those whose source and destination are both in objectIds. objectIds grows during
 * the tree walk and is exposed through getObjectIds.
 */
package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.messages.MIR.MIRSDK;
import MITI.sdk.profiles.AggregationProfileLink;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.ReferenceProfileLink;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.TreeSet;

public class SimpleTreeIterator implements Iterator<ProfileLink> {
	
	protected ProfilerImpl	 	 profiler;
	/**
	 * Definitions of every object reached by an aggregation link, starting with the root; these
	 * decide which reference links are returned.
	 */
	private TreeSet<ObjectIdentifier> objectIds = new TreeSet<ObjectIdentifier>();
	private ProfiledObject root;

	public String toString() {
		String className = this.getClass().getSimpleName();
		return className + " ["+root.getObjectDefinition().toString()+"]";
	}
	
	public SimpleTreeIterator(ProfilerImpl profiler,
			ProfiledObject initialObject, ProfiledObject initialChild)
			throws MIRException {
		this.profiler = profiler;
		// The first link returned is the one from initialObject to initialChild;
		// SingleModelIterator passes null as initialObject.
		childrenCache.push( createAggregationLink(initialObject, initialChild));
		objectIds.add(initialChild.getObjectDefinition());
		this.root=initialChild;
	}

	private AggregationProfileLink createAggregationLink(ProfiledObject source, ProfiledObject destination) throws MIRException {
		return new AggregationProfileLink(source, destination, profiler.getProfileLink(source, destination),destination.getObjectDefinition().getGroupName());
	}
	
	public boolean hasNext() {
		// Reference links are only examined after the aggregation stack has drained, so objectIds
		// already holds every visited object when they are filtered.
		if (childrenCache.size()==0) fetchNextLink();
		return (childrenCache.size() != 0) || linksCache.size() != 0;
	}
	
	/**
	 * Pops reference links until one has both ends in objectIds and moves that one to linksCache;
	 * rejected links are dropped for good, and if none qualifies allLinksCache ends empty.
	 */
	private void fetchNextLink(){
		while(allLinksCache.size()>0) {
			ReferenceProfileLink aPL = allLinksCache.pop();
			if(objectIds.contains(aPL.getDestinationNode().getObjectDefinition()) && objectIds.contains(aPL.getSourceNode().getObjectDefinition())) {
				linksCache.push(aPL);
				return;
			}
		}
		return;
	}

	public ProfileLink next() {
		try
		{
			if (!hasNext())  {
				throw new NoSuchElementException("No elements exist");
			}
			// With the tree exhausted, links come from linksCache, which the hasNext call above
			// has just filled.
			if (childrenCache.size()==0) return linksCache.pop();
			ProfileLink aPL = childrenCache.pop();
			
			ProfiledObject parent = aPL.getDestinationNode();
			// The entity, or failing that the group, of the parent is used below to find the
			// profile link of each reference child.
			MIRProfileEntity parentProfileEntity=profiler.getProfileEntity(parent);
			MIRProfileGroup parentProfileGroup=profiler.getProfileGroup(parent);
			
			ProfiledObject[] children = profiler.getLinks(parent);
			
			// push children and associations
			if (children != null) {
				// Walking the array backwards onto a stack makes children pop in array order, e.g.
				// children [a,b,c] are pushed c,b,a so a is returned first.
				for (int i = children.length - 1; i >= 0; i--) {
					ProfiledObject child = children[i];

					// reference-style links, all others are aggregations
					if (child.getLinkType() == ProfiledObject.REFERENCE || child.getLinkType() == ProfiledObject.REVERSE_REFERENCE) {
						MIRProfileLink parentProfileLink=null;
						if(parentProfileEntity!=null) {
							parentProfileLink=parentProfileEntity.getProfileLink(child.getLinkId(), profiler.getProfileEntity(child));
						}
						else if(parentProfileGroup!=null) {
							parentProfileLink=parentProfileGroup.getProfileLink(child.getLinkId(), profiler.getProfileEntity(child));
						}
						// parentProfileLink stays null when the parent has neither an entity nor a
						// group.
						ReferenceProfileLink rProfileLink=new ReferenceProfileLink(parent,child,parentProfileLink);
						allLinksCache.push(rProfileLink);
					} else if (isProcessChildren(parent, child)){
						childrenCache.push(createAggregationLink(parent,child));
						objectIds.add(child.getObjectDefinition());
					}
				}
			}
			return aPL;
		}
		catch(MIRException e)
		{
			// next cannot throw the checked MIRException, so it is logged and rethrown as
			// NoSuchElementException.
			MIRSDK.EXCEPTION.log(e, new Object[] { e.getMessage() });
			throw new NoSuchElementException(e.getMessage());
		}
	}

	protected boolean isProcessChildren(ProfiledObject parent, ProfiledObject child) throws MIRException {
		return true;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	protected Stack<AggregationProfileLink> childrenCache = new Stack<AggregationProfileLink>();
	protected Stack<ReferenceProfileLink> allLinksCache = new Stack<ReferenceProfileLink>();
	protected Stack<ReferenceProfileLink> linksCache = new Stack<ReferenceProfileLink>();

	/**
	 * Throws EmptyStackException when no aggregation link is pending.
	 */
	ProfileLink peek() {
		return childrenCache.peek();
	}

	/**
	 * Returns the set itself, so the caller sees objects added by later next calls.
	 */
	public TreeSet<ObjectIdentifier> getObjectIds() {
		return objectIds;
	}

}
