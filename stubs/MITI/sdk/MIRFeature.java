// Stand-in for the MIR SDK's MITI.sdk.MIRFeature (metamodel class).
package MITI.sdk;

import java.util.Iterator;
import java.util.List;

public class MIRFeature extends MIRElement {
	public MIRClassifier getClassifier() {
		return parentAs(MIRClassifier.class);
	}

	public int getLineageOptions() {
		return number("lineageOptions");
	}

	public Iterator<MIRFeatureMap> getSourceOfFeatureMapIterator() {
		return back("source", MIRFeatureMap.class).iterator();
	}

	public int getSourceOfFeatureMapCount() {
		return back("source", MIRFeatureMap.class).size();
	}

	public Iterator<MIRFeatureMap> getControlOfFeatureMapIterator() {
		return back("control", MIRFeatureMap.class).iterator();
	}

	public MIRFeatureMap getDestinationOfFeatureMap() {
		return first(getDestinationOfFeatureMaps());
	}

	public List<MIRFeatureMap> getDestinationOfFeatureMaps() {
		return back("destination", MIRFeatureMap.class);
	}

	public Iterator<MIRSummaryMap> getSourceOfSummaryMapIterator() {
		return back("source", MIRSummaryMap.class).iterator();
	}

	public Iterator<MIRSummaryMap> getControlOfSummaryMapIterator() {
		return back("control", MIRSummaryMap.class).iterator();
	}

	public Iterator<MIRReportField> getReportFieldIterator() {
		return back("feature", MIRReportField.class).iterator();
	}
}
