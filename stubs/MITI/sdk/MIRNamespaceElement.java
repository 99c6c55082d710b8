// Stand-in for the MIR SDK's MITI.sdk.MIRNamespaceElement (metamodel class).
package MITI.sdk;

public class MIRNamespaceElement extends MIRElement {
	public MIRDataPackage getDataPackage() {
		return parent == null ? null : parent.ancestorOrSelf(MIRDataPackage.class);
	}

	public MIRNamespace getNamespace() {
		return parentAs(MIRNamespace.class);
	}
}
