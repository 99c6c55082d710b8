// Stand-in for the MIR SDK's lineage utilities (MITI.lineage.links.LineageUtil).
package MITI.lineage.links;

import MITI.sdk.MIRReportField;

public class LineageUtil {

	/** A report field marked as a header (header="true") carries no data lineage. */
	public static boolean isHeaderReportField(MIRReportField field) {
		return "true".equals(field.getValue("header"));
	}
}
