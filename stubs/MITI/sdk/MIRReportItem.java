// Stand-in for the MIR SDK's MITI.sdk.MIRReportItem (metamodel class).
package MITI.sdk;

public class MIRReportItem extends MIRElement {
}
