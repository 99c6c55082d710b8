package MITI.sdk.profiles;

import MITI.server.services.common.mir.ProfiledObjectDefinition;

import java.util.List;

/**
 * Represents a lineage link within a MIR profile.
 *
 */
public class LineageProfileLink extends ProfileLink {

	/**
	 * The four operation arrays are set only by the constructors, since no setter exists for them.
	 * They stay null when built with the three-argument constructor.
	 */
	private String[] parentOperations;
	private String[] parentOperationDescriptions;
	private String[] operations;
	private String[] operationDescriptions;
	private List<List<ProfiledObject>> synonymChains;
	private ProfiledObject databaseOperation;
	private ProfiledObject transformation;
	private ProfiledObjectDefinition sourceParent;
	private ProfiledObjectDefinition destinationParent;

	/**
	 * Constructs a lineage profile link with the specified source and destination objects and link type.
	 *
	 * @param sourceNode  - The object on the source of the link
	 * @param destinationNode - The object on the destination of the link
	 * @param linkType  - see {@link ProfileLink.LINK_TYPE}
	 */
	public LineageProfileLink(ProfiledObject sourceNode,
							  ProfiledObject destinationNode, LINK_TYPE linkType) {
		// Leaves every lineage detail null. Parents, synonym chains, database operation and
		// transformation can be set afterwards, but the operation arrays cannot.
		super(sourceNode, destinationNode, linkType);
	}

	/**
	 * Constructs a lineage profile link with the specified source and destination objects and link type.
	 *
	 * @param sourceNode  - The object on the source of the link
	 * @param destinationNode - The object on the destination of the link
	 * @param operations  - The operations combined to form this link
	 * @param operationDescriptions  - The descriptions of the operations
	 * @param parentOperations  - The operations on the parent level combined to form this link
	 * @param parentOperationDescriptions  - The descriptions of the parent level operations
	 * @param linkType  - see {@link ProfileLink.LINK_TYPE}
	 */
	public LineageProfileLink(ProfiledObject sourceNode,
			ProfiledObject destinationNode, List<String> operations, List<String> operationDescriptions,
			List<String> parentOperations, List<String> parentOperationDescriptions,
			LINK_TYPE linkType) {
		super(sourceNode, destinationNode, linkType);
		// The lists are copied into new arrays, so later changes to the caller's lists are not
		// seen here. A null list stays null rather than becoming an empty array.
		this.operations = operations != null ? operations.toArray(new String[operations.size()]) : null;
		this.operationDescriptions = operationDescriptions != null ? operationDescriptions.toArray(new String[operationDescriptions.size()]) : null;
		this.parentOperations = parentOperations != null ? parentOperations.toArray(new String[parentOperations.size()]) : null;
		this.parentOperationDescriptions = parentOperationDescriptions != null ? parentOperationDescriptions.toArray(new String[parentOperationDescriptions.size()]) : null;
	}

	/**
	 * Constructs a new profile lineage link equivalent to the specified link.
	 *
	 * @param link  - the link to copy
	 */
	public LineageProfileLink(LineageProfileLink link) {
		// The copy is shallow. The arrays, the synonymChains list and the referenced objects are
		// shared with the source link, so changing an element through one link shows in the other.
		super(link.getSourceNode(), link.getDestinationNode(), link.getLinkType());
		this.operations = link.getLinkExpressions();
		this.operationDescriptions = link.getLinkExpressionDescriptions();
		this.parentOperations = link.getParentLinkExpressions();
		this.parentOperationDescriptions = link.getParentLinkExpressionDescriptions();
		this.synonymChains = link.getSynonymChains();
		this.databaseOperation = link.getDatabaseOperation();
		this.transformation = link.getTransformation();
		this.sourceParent = link.getSourceParent();
		this.destinationParent = link.getDestinationParent();
	}

	/**
	 * Returns a list of strings denoting the operations making up this link.
	 *
	 * @return the list of operation strings
	 */
	public String[] getLinkExpressions() {
		// Returns the internal array, not a copy. Writing to it changes this link and any link
		// copied from it.
		return this.operations;
	}

	/**
	 * Returns a list of descriptions of the operations making up this link.
	 *
	 * @return the list of descriptions for the operations making up this link.
	 */
	public String[] getLinkExpressionDescriptions () {
		return operationDescriptions;
	}


	/**
	 * Returns a list of strings denoting the operations on the parent level making up this link.
	 *
	 * @return the list of operation strings
	 */
	public String[] getParentLinkExpressions() {
		return this.parentOperations;
	}

	/**
	 * Returns a list of descriptions of the parent-operations making this link.
	 *
	 * @return the list of descriptions for the parent operations making up this link.
	 */
	public String[] getParentLinkExpressionDescriptions () {
		return parentOperationDescriptions;
	}



	public ProfiledObject getDatabaseOperation() {
		return databaseOperation;
	}

	/**
	 * May be null, both when never set and when copied from a link that had none.
	 */
	public List<List<ProfiledObject>> getSynonymChains() {
		return synonymChains;
	}

	public void setDatabaseOperation(ProfiledObject databaseOperation) {
		this.databaseOperation = databaseOperation;
	}

	public void setSourceParent(ProfiledObjectDefinition parent)
	{
		this.sourceParent = parent;
	}

	public ProfiledObjectDefinition getSourceParent()
	{
		return this.sourceParent;
	}

	public void setDestinationParent(ProfiledObjectDefinition parent)
	{
		this.destinationParent = parent;
	}

	public ProfiledObjectDefinition getDestinationParent()
	{
		return this.destinationParent;
	}

	public void setSynonymChains(List<List<ProfiledObject>> synonymChains) {
		this.synonymChains = synonymChains;
	}

	public ProfiledObject getTransformation() {
		return transformation;
	}

	public void setTransformation(ProfiledObject transformation) {
		this.transformation = transformation;
	}

}
