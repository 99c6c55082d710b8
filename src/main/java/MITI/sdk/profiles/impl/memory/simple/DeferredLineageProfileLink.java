package MITI.sdk.profiles.impl.memory.simple;

import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.SummaryLineageProfileLink;
import MITI.server.services.common.mir.ObjectIdentifier;

/**
 * A lineage link together with the ids of its source and destination objects.
 */
public class DeferredLineageProfileLink {
	private ObjectIdentifier source;
	private ObjectIdentifier destination;
	private LineageProfileLink link;
	
	public DeferredLineageProfileLink(ObjectIdentifier source,
			ObjectIdentifier destination, LineageProfileLink link) {
		super();
		this.source = source;
		this.destination = destination;
		this.link = link;
	}
	
	/**
	 * Copy constructor. The ids are shared, while the link is copied and stays a
	 * SummaryLineageProfileLink when it was one.
	 */
	public DeferredLineageProfileLink(DeferredLineageProfileLink deferredLineageProfileLink) {
		this.source = deferredLineageProfileLink.getSource();
		this.destination = deferredLineageProfileLink.getDestination();
		LineageProfileLink link=deferredLineageProfileLink.getLink();
		if(link instanceof SummaryLineageProfileLink) {			
			this.link = new SummaryLineageProfileLink((SummaryLineageProfileLink)link);
		}
		else {			
			this.link = new LineageProfileLink(link);
		}
	}



	public ObjectIdentifier getSource() {
		return source;
	}

	public void setSource(ObjectIdentifier source) {
		this.source = source;
	}

	public ObjectIdentifier getDestination() {
		return destination;
	}

	public void setDestination(ObjectIdentifier destination) {
		this.destination = destination;
	}

	public LineageProfileLink getLink() {
		return link;
	}

	public void setLink(LineageProfileLink link) {
		this.link = link;
	}
	
}
