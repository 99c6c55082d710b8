package MITI.sdk.profiles;

import MITI.sdk.MIR_Object;

/**
 * A link that a profile entity follows: an aggregation of children of an element type, the aggregation of a
 * group node, or a named reference (optionally seen from its other end).
 */
public class MIRProfileLink {
	/**
	 * Set only by MIRProfile.read. An aggregation has targetType, a reference has referenceName
	 * and reverse, and a group link has groupName.
	 */
	String id;
	String name;
	short targetType;
	String referenceName;
	boolean reverse;
	String groupName;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the group name when this link leads to a group node, else null.
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Returns the reference name of a reference link, else null.
	 */
	public String getReferenceName() {
		return referenceName;
	}

	public boolean isReverse() {
		return reverse;
	}

	/**
	 * Returns whether this aggregation link gathers children of that element type.
	 */
	public boolean isAggregationOf(short elementType) {
		// Reference and group links never count, whatever targetType holds. Subtypes of targetType
		// match through the type hierarchy.
		return referenceName == null && groupName == null && MIR_Object.isInstanceOf(elementType, targetType);
	}
}
