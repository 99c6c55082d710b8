package MITI.sdk.profiles;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of an entity: its group node lists what the group's links lead to.
 */
public class MIRProfileGroup {
	String name;
	List<MIRProfileLink> links = new ArrayList<MIRProfileLink>();

	public String getName() {
		return name;
	}

	public List<MIRProfileLink> getLinks() {
		return links;
	}

	/**
	 * Returns the group's link of that id (ids are unique within an entity), or null.
	 */
	public MIRProfileLink getProfileLink(String linkId, MIRProfileEntity targetEntity) {
		for (MIRProfileLink link : links) {
			if (link.id.equals(linkId)) {
				return link;
			}
		}
		return null;
	}
}
