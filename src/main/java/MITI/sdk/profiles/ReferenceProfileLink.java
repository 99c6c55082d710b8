package MITI.sdk.profiles;

/**
 * Represents a reference link within a MIR profile.
 */
public class ReferenceProfileLink extends ProfileLink {
	private MIRProfileLink profileLink;

	public ReferenceProfileLink(ProfiledObject sourceNode, ProfiledObject destinationNode, MIRProfileLink profileLink) {
		// The type is REFERENCE for reversed references too; the direction is kept in
		// profileLink.isReverse().
		super(sourceNode, destinationNode, LINK_TYPE.REFERENCE);
		this.profileLink = profileLink;
	}

	/**
	 * Returns the profile link that this link follows.
	 */
	public MIRProfileLink getProfileLink() {
		return profileLink;
	}
}
