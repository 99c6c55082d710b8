package MITI.sdk.profiles;

/**
 * Represents an aggregation link within a MIR profile: a node and one of its children or group nodes.
 */
public class AggregationProfileLink extends ProfileLink {
	private MIRProfileLink profileLink;
	private String groupName;

	/**
	 * groupName is null unless the destination is a group node; profileLink may be null.
	 */
	public AggregationProfileLink(ProfiledObject sourceNode, ProfiledObject destinationNode, MIRProfileLink profileLink, String groupName) {
		// The link type is always AGGREGATION, for group nodes as well.
		super(sourceNode, destinationNode, LINK_TYPE.AGGREGATION);
		this.profileLink = profileLink;
		this.groupName = groupName;
	}

	/**
	 * Returns the profile link that this link follows; null where none is known.
	 */
	public MIRProfileLink getProfileLink() {
		return profileLink;
	}

	/**
	 * Returns the group name when the destination is a group node, else null.
	 */
	public String getGroupName() {
		return groupName;
	}
}
