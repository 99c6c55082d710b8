// Stand-in for the MIR SDK's lineage link store (MITI.lineage.links.Links): plain stand-in, the profiler keeps none.
package MITI.lineage.links;

public class Links {
}
