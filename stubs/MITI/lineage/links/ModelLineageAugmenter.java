// Stand-in for the MIR SDK's lineage augmenter (MITI.lineage.links.ModelLineageAugmenter): plain stand-in; the
// stand-in's model files hold their maps as written, so there is nothing to add.
package MITI.lineage.links;

import MITI.sdk.MIRModel;

public class ModelLineageAugmenter {

	public ModelLineageAugmenter(MIRModel model) {
	}
}
