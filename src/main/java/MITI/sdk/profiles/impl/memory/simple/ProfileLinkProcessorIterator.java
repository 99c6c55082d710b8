/*
 * Hands links from a producer thread that calls process to a consumer thread that iterates, one
 * link at a time, through a single slot guarded by the object's monitor. process stores the link,
 * wakes the consumer and blocks until the slot is empty again; hasNext blocks until a link is
 * present or finish has been called. An interrupt during a wait is remembered and re-asserted
 * after the wait rather than ending it.
 */
package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ProfileLinkProcessorIterator implements Iterator<ProfileLink>, ProfileLinkProcessor {
	private ProfileLink currentLink = null;
	/**
	 * Once set, hasNext returns false as soon as the slot is empty.
	 */
	private boolean finished = false;
	private Throwable error = null;

	protected ProfileLinkProcessorIterator() {
	}

	public synchronized void finish()  {
		finished = true;
		// Wakes a consumer waiting in hasNext.
		notify();
	}

	/**
	 * Ends the iteration with the error that stopped the links: hasNext throws it once the links before it are taken.
	 */
	public synchronized void finish(Throwable error)  {
		this.error = error;
		finish();
	}

	public synchronized void process(ProfileLink link) throws MIRException {

		currentLink = link;

		// next clears the slot without notifying, so this wait ends when the consumer's next
		// hasNext notifies; process returns only once the consumer asks for another link.
		notify();
		boolean interrupted = false;
		while (currentLink != null) {
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
	}

	public synchronized boolean hasNext() {
		boolean interrupted = false;
		while (currentLink == null && !finished) {
			notify();
			try {
				wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
		// The error is raised only with an empty slot, so a link delivered before finish(error) is
		// still returned first.
		if (currentLink == null && error != null) throw new NoSuchElementException(error.getMessage());

		return currentLink != null;
	}

	public synchronized ProfileLink next() {
		if (!hasNext()) throw new NoSuchElementException();
		ProfileLink link = currentLink;
		// Clearing the slot lets the producer's wait loop in process exit at its next wakeup.
		currentLink = null;
		return link;
	}
}
