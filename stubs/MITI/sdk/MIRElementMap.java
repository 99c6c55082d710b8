// Stand-in for the MIR SDK's MITI.sdk.MIRElementMap (metamodel class).
package MITI.sdk;

import java.util.List;

public class MIRElementMap extends MIRElement {
	public MIRElement getClientElement() {
		return reference("client", MIRElement.class);
	}

	public List<MIRElement> getSupplierElements() {
		return only(getReferences("supplier"), MIRElement.class);
	}
}
