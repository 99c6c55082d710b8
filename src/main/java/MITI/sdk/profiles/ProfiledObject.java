package MITI.sdk.profiles;

import MITI.server.services.common.mir.ProfiledObjectDefinition;

/**
 * A node of a profile: a MIR object, or a group node of one, as a profile shows it, with the kind of link
 * that led to it.
 */
public class ProfiledObject implements Comparable<ProfiledObject> {

	/** Link types: 0 and 1 are references (1 seen from the other end), the others aggregations. */
	public static final int REFERENCE = 0;
	/**
	 * These values are the third sort key in compareTo.
	 */
	public static final int REVERSE_REFERENCE = 1;
	public static final int GROUP = 2;
	public static final int CHILD = 3;
	public static final int GROUP_MEMBER = 4;
	/** Link type of a node that was looked up rather than listed. */
	public static final int NONE = -1;

	private ProfiledObjectDefinition objectDefinition;
	private String name;
	private int linkType;
	private String linkId;

	public ProfiledObject(ProfiledObjectDefinition objectDefinition, String name, int linkType, String linkId) {
		this.objectDefinition = objectDefinition;
		this.name = name;
		this.linkType = linkType;
		this.linkId = linkId;
	}

	public ProfiledObjectDefinition getObjectDefinition() {
		return objectDefinition;
	}

	/**
	 * Returns the type of the link that led to this node, see {@link #REFERENCE} and the others.
	 */
	public int getLinkType() {
		return linkType;
	}

	/**
	 * Returns the id of the profile link that led to this node; null for a node that was looked up.
	 */
	public String getLinkId() {
		return linkId;
	}

	@Override
	public int compareTo(ProfiledObject o) {
		// Nodes are ordered by object definition, then group name, then link type, then link id.
		// The same object reached through different links therefore gives distinct nodes.
		int c = objectDefinition.compareTo(o.objectDefinition);
		// String.valueOf lets null group names and link ids compare without a null check.
		if (c == 0) c = String.valueOf(objectDefinition.getGroupName()).compareTo(String.valueOf(o.objectDefinition.getGroupName()));
		if (c == 0) c = Integer.compare(linkType, o.linkType);
		if (c == 0) c = String.valueOf(linkId).compareTo(String.valueOf(o.linkId));
		return c;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ProfiledObject && compareTo((ProfiledObject) o) == 0;
	}

	@Override
	public int hashCode() {
		// Nodes that differ only by group, link type or link id share a hash code.
		return objectDefinition.hashCode();
	}

	/**
	 * Returns the object's name, or the group name of a group node.
	 */
	@Override
	public String toString() {
		return name;
	}
}
