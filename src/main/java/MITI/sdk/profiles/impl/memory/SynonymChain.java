package MITI.sdk.profiles.impl.memory;

import MITI.sdk.profiles.ProfiledObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiled objects that a chain of synonyms passes through, in order.
 */
public class SynonymChain {
	/**
	 * Elements keep the order they were added in, and duplicates are kept. getElements returns
	 * this live list.
	 */
	private List<ProfiledObject> elements = new ArrayList<ProfiledObject>();

	public void addElement(ProfiledObject element) {
		elements.add(element);
	}

	public List<ProfiledObject> getElements() {
		return elements;
	}
}
