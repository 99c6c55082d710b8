/*
 * Finds dependency cycles among the store contents collected from a directory structure model. A
 * depth traversal of the directory, through the inner Traversal, gathers the candidate store
 * contents. A depth-first search from each candidate then follows its client-of connections to
 * their supplier store contents and records every path that leads back to a content already on the
 * current path. Loops found from different starting points are merged under an identifier built
 * from their sorted object ids, statistics are logged at debug level, and the result tells whether
 * any loop exists.
 */
package MITI.sdk.profiles.impl.memory;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIR_Object;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class MIRContentLoopDetector {
		
	/**
	 * Returns true when at least one distinct loop was found; with earlyTerminationFlag set, each
	 * per-content search stops after its first loop, so the logged counts can be lower.
	 */
	public boolean 
	detectLoops(MIRDirectoryStructureModel directory, boolean earlyTerminationFlag) 
	throws MIRException{

		Traversal traversal = new Traversal();
		directory.depthTraversal(traversal);

		List<MIRStoreContent> usedStoreContents = traversal.getStoreContents();
		Map<String, List<MIRStoreContent>> loops = 
				new HashMap<String, List<MIRStoreContent>>();

		for (MIRStoreContent storeContent : usedStoreContents) {
			List<List<MIRStoreContent>> detectedModelLoops = detectLoops(storeContent, earlyTerminationFlag);
			for (List<MIRStoreContent> loop : detectedModelLoops) {
				// The same cycle seen from different starting contents collapses into one entry:
				// A→B→C→A found from A and B→C→A→B found from B give one key, and the later put
				// replaces the earlier.
				loops.put(computeLoopIdentifier(loop), loop);
			}
		}

		printLoopStatistics(loops, usedStoreContents.size());

		return loops.keySet().size() > 0;
	}

	private List<List<MIRStoreContent>> 
	detectLoops(MIRStoreContent startingModel, boolean earlyTerminationFlag) {

		List<List<MIRStoreContent>> detectedLoops = new LinkedList<List<MIRStoreContent>>();
		Stack<MIRStoreContent> stack = new Stack<MIRStoreContent>();
		stack.push(startingModel);

		detectLoops(startingModel, stack, detectedLoops, earlyTerminationFlag);

		stack.pop();
		return detectedLoops;
	}

	private void 
	detectLoops(MIRStoreContent storeContent, Stack<MIRStoreContent> stack, List<List<MIRStoreContent>> detectedLoops, boolean earlyTerminationFlag) {

		Iterator<MIRConnection> iterator = 
				storeContent.getClientOfConnections().iterator();

		boolean earlyLoopTermination = false;

		while (iterator.hasNext()) {
			MIRConnection next = iterator.next();
			MIRStoreContent supplierStoreContent = next.getSupplierStoreContent();
			// The stack holds the path from the starting content; a supplier not on it is explored
			// recursively and popped afterwards, so sibling connections see the same path.
			if (!stack.contains(supplierStoreContent)) {
				stack.push(supplierStoreContent);
				detectLoops(supplierStoreContent, stack, detectedLoops, earlyTerminationFlag);
				stack.pop();
			} else {
				// A supplier already on the path closes a cycle made of the stack slice from that
				// supplier to the top, e.g. path [A, B, C] where C's supplier is A gives loop [A,
				// B, C]; not descending again ends the recursion along that cycle.
				List<MIRStoreContent> loop = new ArrayList<MIRStoreContent>(stack.subList(stack.indexOf(supplierStoreContent), stack.size()));
				detectedLoops.add(loop);
			}

			// detectedLoops is shared by every recursion level, so once it holds a loop each
			// enclosing level also breaks when its current call returns.
			if (!detectedLoops.isEmpty() && earlyTerminationFlag) {
				earlyLoopTermination = true;
			}

			// stop as soon as a loop is found when early termination is requested
			if (earlyLoopTermination) break;
		}
	}

	private String 
	computeLoopIdentifier(List<MIRStoreContent> loop) {
		List<Integer> indexes = new ArrayList<Integer>();

		for (MIRStoreContent storeContent : loop) {
			indexes.add(storeContent.getObjectId());
		}

		// Sorting makes the key independent of where the cycle was entered, e.g. ids 7, 3, 5 give
		// "[3, 5, 7]"; cycles over the same contents in a different order share one key.
		Collections.sort(indexes);

		return indexes.toString();
	}

	private void 
	printLoopStatistics(Map<String, List<MIRStoreContent>> loops,
			int modelCount) {

		if (!loops.isEmpty()) {
			BLIB.DBG_DEBUG.log(new Object[] {"Detected " + loops.size() + " loop(s) among " + modelCount + " models."});
			Map<Long, Long> histogram = new HashMap<Long, Long>();
			
			for (List<MIRStoreContent> loop : loops.values()) {
				long size = loop.size();
				Long count = histogram.get(size);
				if (count == null) {
					histogram.put(size, 1L);
				} else {
					histogram.put(size, ++count);
				}
			}
			
			// The histogram is a HashMap, so the per-size lines come out in no fixed order.
			for (Long key : histogram.keySet()) {
				Long count = histogram.get(key);
				BLIB.DBG_DEBUG.log(new Object[] {"Detected " + count + " loop(s) of size " + key});
			}
		} else {
			BLIB.DBG_DEBUG.log(new Object[] {"Detected no loops"});
		}
	}

	private class Traversal 
	implements MIR_Object.MIRTraversalOperation{

		private List<MIRStoreContent> contents = new LinkedList<MIRStoreContent>();

		@Override
		public boolean traverse(MIRObject object)
		throws MIRException
		{
			return true; // continue
		}

		@Override
		public void pre_process(MIRObject object, boolean to_be_processed)
		throws MIRException
		{
			if (object instanceof MIRStoreContent) {
				boolean is_used = (((MIRStoreContent)object).getConnectionOfDirectoryStructureModel()!=null);
				if (!is_used) {
					/*
					 * Only MIRStoreContent objects without a connection
					 * to a MIRDirectoryStructureModel are collected.
					 */
					contents.add((MIRStoreContent) object); // remember the MIRStoreContent
				}
			}
		}

		@Override
		public void
		post_process(MIRObject object)
		throws MIRException
		{
		}

		public List<MIRStoreContent>
		getStoreContents() 
		{
			return contents;
		}
	}
}
