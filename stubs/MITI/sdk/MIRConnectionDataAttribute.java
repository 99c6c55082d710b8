// Stand-in for the MIR SDK's MITI.sdk.MIRConnectionDataAttribute (metamodel class).
package MITI.sdk;

import java.util.Iterator;

public class MIRConnectionDataAttribute extends MIRDataAttribute implements MIRConnectionElement {
	public Iterator<MIRSummaryMap> getDestinationOfSummaryMapIterator() {
		return back("destination", MIRSummaryMap.class).iterator();
	}
}
