// Stand-in for the MIR SDK's MITI.sdk.MIRClassifier (metamodel class).
package MITI.sdk;

import java.util.Iterator;

public class MIRClassifier extends MIRNamespaceElement {
	public MIRConnectionDataPackage getConnectionDataPackage() {
		return reference("connectionDataPackage", MIRConnectionDataPackage.class);
	}

	public int getFeatureCount() {
		return only(children, MIRFeature.class).size();
	}

	public Iterator<MIRPackage> getImportedByPackageIterator() {
		return back("imports", MIRPackage.class).iterator();
	}

	public int getLineageOptions() {
		return number("lineageOptions");
	}
}
