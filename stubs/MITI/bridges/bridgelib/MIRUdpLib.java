// Stand-in for the MIR SDK's user defined property library (MITI.bridges.bridgelib.MIRUdpLib). A property value is a
// MIRPropertyValue element (name, value) under the element it belongs to.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;

public class MIRUdpLib {

	/**
	 * Finds the property type of that name on the element type in the model: null when no element of the type holds it.
	 */
	public static MIRPropertyType fetchPropertyType(MIRModel model, short elementType, String name, byte scope, String group, String defaultValue, String dataType, boolean create) {
		MIRPropertyType type = new MIRPropertyType(model, elementType, name);
		return type.getInstanciatedPropertyValues().isEmpty() ? null : type;
	}

	public static MIRPropertyType fetchPropertyType(MIRModel model, short elementType, String name, byte scope, String group, String defaultValue, String dataType, boolean create, String description) {
		return fetchPropertyType(model, elementType, name, scope, group, defaultValue, dataType, create);
	}

	/**
	 * The value of the property on the element, or null.
	 */
	public static String getPropertyValueValue(MIRPropertyType type, MIRObject element) {
		for (MIRObject child : element.getChildren()) {
			if (child instanceof MIRPropertyValue && child.getName().equals(type.getName())) {
				return ((MIRPropertyValue) child).getValue();
			}
		}
		return null;
	}
}
