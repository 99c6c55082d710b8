// Stand-in for the MIR SDK's MITI.sdk.MIRDataPackage (metamodel class).
package MITI.sdk;

public class MIRDataPackage extends MIRPackage {
	public MIRNamespaceElement getNamespaceElement(String name) {
		return child(MIRNamespaceElement.class, name);
	}

	public MIRNamespaceElement getImportedNamespaceElement(String name) {
		for (MIRNamespaceElement e : only(getReferences("imports"), MIRNamespaceElement.class)) {
			if (e.getName().equals(name)) {
				return e;
			}
		}
		return null;
	}
}
