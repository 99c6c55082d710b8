// Stand-in for the MIR SDK's MITI.stitching.memory.MirStitchableObject: a MIR object at one end of a stitching link.
package MITI.stitching.memory;

import MITI.sdk.MIRObject;

public class MirStitchableObject {
	private final MIRObject object;

	public MirStitchableObject(MIRObject object) {
		this.object = object;
	}

	public MIRObject getObject() {
		return object;
	}
}
