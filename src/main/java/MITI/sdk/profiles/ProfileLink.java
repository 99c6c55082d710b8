package MITI.sdk.profiles;

/**
 * Represents a link within a MIR profile.
 */
public abstract class ProfileLink {

	// The source node of the link
	protected ProfiledObject sourceNode;

	// The destination node of the link
	protected ProfiledObject destinationNode;

    /**
     * The link type of this link.
     * Refer to {@link LINK_TYPE}
     */
	private LINK_TYPE linkType;

	/**
	 * Enumeration of the various link types associated with a profile.
	 *
	 * <p/>STITCHING - A link which represents a stitching relationship between two nodes
	 */
	public enum LINK_TYPE {
		/**
		 * Any of these can be given to any subclass. Nothing ties DATA_LINEAGE or CONTROL_LINEAGE
		 * to LineageProfileLink.
		 */
		AGGREGATION, REFERENCE, DATA_LINEAGE, CONTROL_LINEAGE, SUMMARY_LINEAGE,STITCHING,SEMANTIC_LINK, SUMMARY_CONTROL_LINEAGE
	}

	/**
	 * Constructs a profile link with the specified source and destination objects and link type.
	 *
	 * @param sourceNode  - The object on the source of the link
	 * @param destinationNode - The object on the destination of the link
	 * @param linkType  - see {@link ProfileLink.LINK_TYPE}
	 */
	public ProfileLink(ProfiledObject sourceNode, ProfiledObject destinationNode, LINK_TYPE linkType) {
		// Nothing is checked here. Null nodes and a null link type are stored as given.
		this.sourceNode = sourceNode;
		this.destinationNode = destinationNode;
		this.linkType = linkType;
	}

	//*************************
	// API
	//*************************

	/**
	 * Returns the source {@link ProfiledObject} for a lineage link.
	 *
	 * @return source ProfiledObject for link
	 */
	public ProfiledObject getSourceNode() { return sourceNode; }

	/**
	 * Sets the source {@link ProfiledObject}  for a lineage link.
	 *
	 * @param sourceNode - the ProfiledObject to set as the source
	 */
	public void setSourceNode(ProfiledObject sourceNode) { this.sourceNode = sourceNode; }

	/**
	 * Returns the destination {@link ProfiledObject} for a lineage link.
	 *
	 * @return the destination ProfiledObject for link
	 */
	public ProfiledObject getDestinationNode() { return destinationNode; }

	/**
	 * Sets the destination {@link ProfiledObject}  for a lineage link.
	 *
	 * @param destinationNode - the ProfiledObject to set as the destination
	 */
	public void setDestinationNode(ProfiledObject destinationNode) { this.destinationNode = destinationNode; }

	/**
	 * Returns the {@link ProfileLink.LINK_TYPE} of this link.
	 *
	 * @return the LINK_TYPE of this link
	 */
	public LINK_TYPE getLinkType() {
		// The link type has no setter and is fixed at construction. Source and destination can
		// still be replaced through their setters.
		return linkType;
	}
}
