// Stand-in for the MIR SDK's MITI.stitching.Stitching: the links of one client model to one supplier model.
package MITI.stitching;

import java.util.ArrayList;
import java.util.List;

public class Stitching {
	private final List<StitchingLink> links = new ArrayList<StitchingLink>();

	public List<StitchingLink> getLinks() {
		return links;
	}
}
