// Stand-in for the MIR SDK's MITI.sdk.util.MIRSdkUtil.
package MITI.sdk.util;

import MITI.sdk.MIR_Object;

public class MIRSdkUtil {

	/** Models (type 218 and its sub types) are top level types. */
	public static boolean isTopLevelModelType(short type) {
		return MIR_Object.isInstanceOf(type, (short) 218);
	}
}
