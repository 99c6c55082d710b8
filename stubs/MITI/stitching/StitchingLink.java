// Stand-in for the MIR SDK's MITI.stitching.StitchingLink: a client object matched to a supplier object.
package MITI.stitching;

import MITI.stitching.memory.MirStitchableObject;

public class StitchingLink {
	private final MirStitchableObject client;
	private final MirStitchableObject supplier;

	public StitchingLink(MirStitchableObject client, MirStitchableObject supplier) {
		this.client = client;
		this.supplier = supplier;
	}

	public MirStitchableObject getClientObject() {
		return client;
	}

	public MirStitchableObject getSupplierObject() {
		return supplier;
	}
}
