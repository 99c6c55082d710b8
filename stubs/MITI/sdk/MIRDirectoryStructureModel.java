// Stand-in for the MIR SDK's MITI.sdk.MIRDirectoryStructureModel (metamodel class).
package MITI.sdk;

public class MIRDirectoryStructureModel extends MIRModel {
}
