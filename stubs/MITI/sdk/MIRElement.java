// Stand-in for the MIR SDK's MITI.sdk.MIRElement (metamodel class).
package MITI.sdk;

import java.util.List;

public class MIRElement extends MIRModelObject {
	public String getNativeId() {
		return text("nativeId");
	}

	public String getNativeType() {
		return text("nativeType");
	}

	public String getDescription() {
		return text("description");
	}

	public List<MIRElementMap> getClientOfElementMaps() {
		return back("client", MIRElementMap.class);
	}
}
