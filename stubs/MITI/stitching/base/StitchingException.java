// Stand-in for the MIR SDK's stitching failure (MITI.stitching.base.StitchingException).
package MITI.stitching.base;

import MITI.MIRException;

public class StitchingException extends MIRException {
	private static final long serialVersionUID = 1L;

	public StitchingException(String message) {
		super(message);
	}
}
