package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;

import java.util.Iterator;

public class ProfileLinkProcessorIterator implements Iterator<ProfileLink>, ProfileLinkProcessor {
	private ProfileLink currentLink = null;
	private boolean finished = false;

	protected ProfileLinkProcessorIterator() {
	}

	public synchronized void finish()  {
		finished = true;
		notify();
	}

	public synchronized void process(ProfileLink link) throws MIRException {

		currentLink = link;

		notify();
		try {
			wait();
		} catch (InterruptedException e) {
		}
	}

	public synchronized boolean hasNext() {
		if (currentLink == null && !finished) {
			notify();
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}

		return currentLink != null;
	}

	public ProfileLink next() {
		ProfileLink link = currentLink;
		currentLink = null;
		return link;
	}
}
