package MITI.sdk.profiles.impl.memory.id;

import MITI.sdk.MIRObject;

/**
 * Computes the part of an identity path that an object gives: its name.
 */
public class MIRObjectIdentity {

	/**
	 * The plain name; subclasses add what is needed to tell apart siblings with the same name.
	 */
	public String compute(MIRObject object) {
		return object.getName();
	}
}
