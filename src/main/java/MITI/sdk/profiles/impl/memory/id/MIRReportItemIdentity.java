package MITI.sdk.profiles.impl.memory.id;

import MITI.sdk.MIRObject;

/**
 * The identity part of a report item: its name, followed by its rank among the earlier siblings of the same name
 * when it has such siblings, as report items often share a name.
 */
public class MIRReportItemIdentity extends MIRObjectIdentity {

	@Override
	public String compute(MIRObject object) {
		// Siblings are counted by identity up to this object. Three siblings named A give A, A[1]
		// and A[2]; an object with no parent gets its bare name.
		int rank = 0;
		if (object.getParent() != null) {
			for (MIRObject sibling : object.getParent().getChildren()) {
				if (sibling == object) {
					break;
				}
				if (sibling.getName().equals(object.getName())) {
					rank++;
				}
			}
		}
		return rank == 0 ? object.getName() : object.getName() + "[" + rank + "]";
	}
}
