package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.messages.MIR.MIRSDK;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.original.SingleModelIterator;

import java.util.Iterator;

/**
 * Profiler that walks a directory of models with the MultiModelProfiler: lineage that crosses a connection is
 * deferred until the stitcher has matched its ends in the supplier model.
 */
public class ProfilerSimpleImpl extends ProfilerImpl {

	public ProfilerSimpleImpl(MIRModel model, MIRMixCache mixCache) throws MIRException {
		super(model, mixCache);
	}

	@Override
	public void iterate(ProfiledObject root, ProfileLinkProcessor processor) throws MIRException {
		// Roots of this element type walk the directory through the MultiModelProfiler; any other
		// root walks its single model.
		if (root.getObjectDefinition().getObjectType() == 286) {
			new MultiModelProfiler(this, root).iterate(processor);
		} else {
			Iterator<ProfileLink> links = new SingleModelIterator(this, root);
			while (links.hasNext()) {
				processor.process(links.next());
			}
		}
	}

	/**
	 * Returns the links of iterate one by one: a thread runs iterate with the returned iterator as its processor.
	 * An error that stops iterate ends the links: hasNext throws a NoSuchElementException with its message.
	 */
	@Override
	public Iterator<ProfileLink> createIterator(final ProfiledObject root) throws MIRException {
		final ProfileLinkProcessorIterator iterator = new ProfileLinkProcessorIterator();
		// The walk runs on its own thread and hands each link to the consumer through the
		// iterator.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					iterate(root, iterator);
				} catch (Throwable e) {
					MIRSDK.EXCEPTION.log(e, new Object[] { e.getMessage() });
					// On an error, finish(e) comes before the finally block's finish, so the
					// consumer gets the error instead of a plain end.
					iterator.finish(e);
				} finally {
					// Runs whether iterate ends normally or not, so the iterator is always
					// finished.
					iterator.finish();
				}
			}
		}, "ProfilerSimpleImpl " + root);
		// A daemon thread does not keep the JVM running when a consumer abandons the walk.
		thread.setDaemon(true);
		thread.start();
		return iterator;
	}
}
