// Stand-in for the MIR SDK's MITI.sdk.MIRReportField (metamodel class).
package MITI.sdk;

public class MIRReportField extends MIRReportItem {
}
