// Stand-in for the MIR SDK's MITI.sdk.MIRPropertyValue (metamodel class).
package MITI.sdk;

public class MIRPropertyValue extends MIRObject {
	public String getValue() {
		return getValue("value");
	}

	/** The element that the value belongs to. */
	public MIRObject getElement() {
		return parent;
	}
}
