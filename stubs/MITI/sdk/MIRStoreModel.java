// Stand-in for the MIR SDK's MITI.sdk.MIRStoreModel (metamodel class).
package MITI.sdk;

public class MIRStoreModel extends MIRModel {
	public byte getStoreType() {
		return (byte) number("storeType");
	}

	/** The first data package of that name in the model. */
	public MIRDataPackage getDataPackage(String name) {
		return find(this, name);
	}

	private static MIRDataPackage find(MIRObject o, String name) {
		for (MIRObject c : o.children) {
			MIRDataPackage found = c instanceof MIRDataPackage && c.getName().equals(name) ? (MIRDataPackage) c : find(c, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
