/*
 * A lineage link for summarized lineage that adds two free-text fields, decorations and
 * runtimePath, on top of the operations carried by LineageProfileLink.
 */
package MITI.sdk.profiles;

import java.util.List;

/**
 * This class represents a link profile for a summarized lineage link.
 */
public class SummaryLineageProfileLink extends LineageProfileLink {

	private String decorations;
	private String runtimePath;
	
	public SummaryLineageProfileLink(ProfiledObject sourceNode,
			ProfiledObject destinationNode, List<String> operations,
			List<String> operationDescriptions, LINK_TYPE linkType) {
		// Summary links carry no parent-level operations, so both parent arrays stay null.
		super(sourceNode, destinationNode, operations, operationDescriptions, null, null, linkType);
		// Both strings start empty rather than null.
		this.decorations = "";
		this.runtimePath = "";
	}
	
	public SummaryLineageProfileLink(SummaryLineageProfileLink link) {
		// The inherited copy reuses the source's arrays and synonym-chain list, so changes to
		// their contents show in both links.
		super(link);
		this.decorations = link.getDecorations();
		this.runtimePath = link.getRuntimePath();
	}
	
	public String getDecorations() {
		return decorations;
	}

	public void setDecorations(String decorations) {
		this.decorations = decorations;
	}

	public String getRuntimePath() {
		return runtimePath;
	}

	public void setRuntimePath(String runtimePath) {
		this.runtimePath = runtimePath;
	}

}
