/*
 * Traversal callback that gathers each MIRFeature and MIRElementMap it is shown into two queues,
 * in pre-processing order, for the caller to read once the traversal finishes; traverse always
 * answers true and post_process does nothing.
 */
package MITI.sdk.profiles.impl.memory;

import MITI.sdk.MIRElementMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIR_Object;

import java.util.LinkedList;
import java.util.Queue;

public class TraverseModel implements MIR_Object.MIRTraversalOperation {

    private Queue<MIRFeature>    features    = new LinkedList<>();
    private Queue<MIRElementMap> elementMaps = new LinkedList<>();

    public boolean traverse(MIRObject mirObject) {
        return true;
    }

    public void pre_process(MIRObject mirObject, boolean notPostProcessing) {
        if (mirObject instanceof MIRFeature) {
            features.add((MIRFeature) mirObject);
        } else if (mirObject instanceof MIRElementMap) {
            elementMaps.add((MIRElementMap) mirObject);
        }
    }

    public void post_process(MIRObject mirObject) {
    }

    public Queue<MIRFeature> getFeatures() {
        return features;
    }
    
    public Queue<MIRElementMap> getElementMaps() {
        return elementMaps;
    }
}
