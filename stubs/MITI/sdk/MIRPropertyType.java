// Stand-in for the MIR SDK's MITI.sdk.MIRPropertyType: a user defined property of a model, on one element type.
package MITI.sdk;

import MITI.MIRException;

import java.util.SortedSet;
import java.util.TreeSet;

public class MIRPropertyType {
	private final MIRModel model;
	private final short elementType;
	private final String name;

	public MIRPropertyType(MIRModel model, short elementType, String name) {
		this.model = model;
		this.elementType = elementType;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The values of this property that the model's elements of the type hold.
	 */
	public SortedSet<MIRPropertyValue> getInstanciatedPropertyValues() {
		final SortedSet<MIRPropertyValue> result = new TreeSet<MIRPropertyValue>();
		try {
			model.depthTraversal(new MIR_Object.MIRTraversalOperation() {
				public boolean traverse(MIRObject object) {
					return true;
				}

				public void pre_process(MIRObject object, boolean toBeTraversed) {
					if (object instanceof MIRPropertyValue && name.equals(object.getName()) && object.parent != null && object.parent.isInstanceOf(elementType)) {
						result.add((MIRPropertyValue) object);
					}
				}

				public void post_process(MIRObject object) {
				}
			});
		} catch (MIRException e) {
			throw new IllegalStateException(e);
		}
		return result;
	}
}
