package MITI.sdk.profiles;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How a profile shows the objects of an element type: their attributes, the links it follows from them, and
 * for a content the profile of its model.
 */
public class MIRProfileEntity {
	/**
	 * Set only by MIRProfile.read; the getters return the live lists and map.
	 */
	short type;
	String name;
	String contentProfile;
	List<Attribute> attributes = new ArrayList<Attribute>();
	List<MIRProfileLink> links = new ArrayList<MIRProfileLink>();
	Map<String, MIRProfileGroup> groups = new LinkedHashMap<String, MIRProfileGroup>();

	/**
	 * An attribute that the entity shows: its attribute type id, name, and the MIR value it reads.
	 */
	public static class Attribute {
		short type;
		String name;
		String value;
		boolean date;

		public short getType() {
			return type;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public boolean isDate() {
			return date;
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the profile for the model of a content, or null.
	 */
	public String getContentProfile() {
		return contentProfile;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public List<MIRProfileLink> getLinks() {
		return links;
	}

	public Map<String, MIRProfileGroup> getGroups() {
		return groups;
	}

	/**
	 * Returns the entity's link of that id, its groups' links included (ids are unique within an entity), or null.
	 */
	public MIRProfileLink getProfileLink(String linkId, MIRProfileEntity targetEntity) {
		for (MIRProfileLink link : links) {
			if (link.id.equals(linkId)) {
				return link;
			}
		}
		for (MIRProfileGroup group : groups.values()) {
			MIRProfileLink link = group.getProfileLink(linkId, targetEntity);
			if (link != null) {
				return link;
			}
		}
		return null;
	}

	/**
	 * Returns the name of the group whose node lists children of that element type, or null when they are listed
	 * directly.
	 */
	public String getGroupOf(short elementType) {
		for (MIRProfileLink link : links) {
			if (link.isAggregationOf(elementType)) {
				return null;
			}
			MIRProfileGroup group = link.groupName == null ? null : groups.get(link.groupName);
			// A group link whose name is not in the map contributes nothing.
			for (MIRProfileLink member : group == null ? new ArrayList<MIRProfileLink>() : group.links) {
				if (member.isAggregationOf(elementType)) {
					return group.name;
				}
			}
		}
		return null;
	}
}
