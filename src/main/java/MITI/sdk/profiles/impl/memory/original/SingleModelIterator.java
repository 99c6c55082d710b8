/*
 * Chains two iterators over one model through a QueuedIterators: the tree walk from the initial
 * object is queued first, then a SimpleLinkIterator. The link iterator receives the very objectIds
 * set that the tree walk fills as its links are taken, so that set is still growing when it is
 * handed over.
 */
package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;

import java.util.Iterator;

public class SingleModelIterator implements Iterator<ProfileLink> {

	QueuedIterators q=new QueuedIterators();
	
	public SingleModelIterator(ProfilerImpl profiler, ProfiledObject initialObject) throws MIRException {
		
		// initialize iterator
		SimpleTreeIterator simpleTreeIterator=new SimpleTreeIterator(profiler,null,initialObject);
		q.addIterator(simpleTreeIterator);
		
		SimpleLinkIterator simpleLinkIterator=new SimpleLinkIterator(profiler,initialObject, simpleTreeIterator.getObjectIds());
		q.addIterator(simpleLinkIterator);
	}

	@Override
	public boolean hasNext() {
		return q.hasNext();
	}

	@Override
	public ProfileLink next() {
		return q.next();
	}

	@Override
	public void remove() {
		q.remove();
	}

}
