// Stand-in for the MIR SDK's MITI.sdk.MIRContent (metamodel class).
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public class MIRContent extends MIRElement {
	MIRModel model;

	/** The content's model while it is loaded, else null. */
	public MIRModel getModel() {
		return model;
	}

	/** The folder, beside the multi-model file, that holds the content's model file. */
	public String getModelKey() {
		return text("modelKey");
	}

	public SortedSet<MIRConnection> getClientOfConnections() {
		return new TreeSet<MIRConnection>(back("client", MIRConnection.class));
	}

	public Iterator<MIRConnection> getClientOfConnectionIterator() {
		return getClientOfConnections().iterator();
	}
}
