/*
 * Profiles every model reachable from one object in stages. iterate first runs
 * AggregationLinkProfiler, which feeds aggregation links to the processor and registers one
 * SubModelProfiler per model found, then records for each model the client connections whose
 * supplier model was also registered. After logging connection and loop statistics it loads each
 * model in turn, models without suppliers first, processes its aggregation, reference and lineage
 * links and unloads it. A final pass loads each model that has suppliers together with one
 * supplier at a time, matches them through the Stitcher and passes each result to
 * processDeferredLineageLinks.
 */
package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.messages.MIRProfilerPartnerSDK.PPSDK;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.stitching.Stitching;
import MITI.stitching.base.StitchingException;
import MITI.stitching.memory.Stitcher;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.Stack;

public class MultiModelProfiler {
	private ProfilerSimpleImpl profilerImpl;
	private Stitcher stitcher;
	private AggregationLinkProfiler aggregationLinkProfiler;

	/**
	 * LinkedHashMap keeps models in discovery order, which the sort and the statistics follow; one
	 * profiler is kept per model.
	 */
	private Map<MIRContent,SubModelProfiler> subModelProfilers=new  LinkedHashMap<MIRContent,SubModelProfiler>();
	
	public MultiModelProfiler(ProfilerSimpleImpl profilerImpl, ProfiledObject initialObject) throws MIRException {
		this.profilerImpl = profilerImpl;
	    this.stitcher=new Stitcher(profilerImpl.getCache());
	    // The walk starts at initialObject with no incoming link and with no supplier connections,
	    // so nothing is pruned there.
	    aggregationLinkProfiler = new AggregationLinkProfiler(this, null, initialObject,null);
	}

	public ProfilerOptions getOptions() {
		return profilerImpl.getOptions();
	}

	protected ProfilerImpl getProfiler() {
		return profilerImpl;
	}

	protected Stitcher getStitcher() {
		return stitcher;
	}
	
	/**
	 * A profiler already registered for the same model is replaced.
	 */
	public void addSubModelProfiler(MIRContent model, ProfiledObject parent, ProfiledObject  child) throws MIRException {
		SubModelProfiler subModelProfiler = new SubModelProfiler(this, model, parent, child);
		subModelProfilers.put(model, subModelProfiler);	
	}
	
	public SubModelProfiler getSubModelProfiler(MIRContent model) {
		return subModelProfilers.get(model);
	}
	
	public void iterate(ProfileLinkProcessor linkProcessor) throws MIRException {
		// collect objects during the aggregation link iterations
	    this.aggregationLinkProfiler.iterate(linkProcessor);
	    // find all supplier connections on each model
	    
	    for (SubModelProfiler subModelProfiler : subModelProfilers.values()) {
	    	// Only connections whose supplier model also has a profiler are kept: if A is client
	    	// of connections to B (registered) and C (not), only the connection to B becomes a
	    	// supplier of A.
	    	SortedSet<MIRConnection> allConnections = subModelProfiler.getContent().getClientOfConnections();
	    	for (MIRConnection connection : allConnections) {
				if(getSubModelProfiler(connection.getSupplierStoreContent())!=null) {
					subModelProfiler.addSupplier(connection);
				}
			}
		}
	    	
	    printConnectionStatistics();

	    // With firstOnly set, each model's search stops at its first loop.
	    printLoopStatistics(detectLoops(true));

	    List<SubModelProfiler> orderedIterators=sortSubModelIterators();
		StringBuffer sb=new StringBuffer();
		// The listing stops once i exceeds 30, so at most 31 names are logged, followed by "...".
		int i=0;
		for (SubModelProfiler modelProfiler : orderedIterators) {
			MIRContent sub=modelProfiler.getContent();
			if(i!=0) sb.append(",");
			i++;
			sb.append("[").append(sub.getName());
			sb.append("("+sub.getNativeType()+")").append("]");
			if(i>30)  {
				sb.append("...");
				break;
			}
		}
		PRFLR.MSG_ITERATORS_ORDER.log(new Object[] {sb.toString()});
        // load all reference link details
    
	    int j=0;
		for (SubModelProfiler modelProfiler : orderedIterators) {
	        PRFLR.MSG_START_ITERATING_MODEL.log(new Object[] {"("+j+") "+modelProfiler});
	        j++;
	        // Each model is loaded only while its own links are processed, so this loop holds one
	        // model at a time.
	        modelProfiler.load();
	        modelProfiler.processAggregationLinks(linkProcessor);
	        modelProfiler.processReferenceLinks(linkProcessor);
	        modelProfiler.processLineageLinks(linkProcessor);
			modelProfiler.unload();
		}
       
	    // Stitching runs after every model has been processed, loading the client and then each of
	    // its suppliers one at a time.
	    for (SubModelProfiler modelProfiler : orderedIterators) {
	    	MIRContent model=modelProfiler.getContent();
	    	
	    	List<MIRConnection> suppliers = modelProfiler.getSuppliers();
	    	if(!suppliers.isEmpty()) {
	    		modelProfiler.load();
				PPSDK.DBG_STITCHING_MODEL.log(new Object[] {model.getName()});

		    	for (MIRConnection connection : suppliers) {
				    MIRStoreContent supplierModel = connection.getSupplierStoreContent();
				    
				    // Never null here, because addSupplier was only called for connections whose
				    // supplier has a profiler.
				    SubModelProfiler supplierModelProfiler = getSubModelProfiler( supplierModel );
				    supplierModelProfiler.load();
					try {
						PPSDK.DBG_STITCHING_MODEL_CONNECTION.log(new Object[] {model,connection.getName()});
						
						Stitching matchResult = stitcher.matchModels(model, connection, supplierModel);
						// A null match means nothing is stitched for this connection.
						if(matchResult!=null) {
							modelProfiler.processDeferredLineageLinks(connection, matchResult, supplierModelProfiler, linkProcessor);
						}
					} catch (StitchingException e) {
						PRFLR.ERR_STITCHING_ERROR.log(e, new Object[] {model.getName(), e.getMessage()});
					}
					supplierModelProfiler.unload();
			    }
		    	modelProfiler.unload();

	    	}
	    }
    
        
	}
	
	/**
	 * Two passes over discovery order: models with no suppliers first, then models with suppliers;
	 * models in the second group are not ordered among themselves by their connections.
	 */
	private List<SubModelProfiler> sortSubModelIterators() {
		List<SubModelProfiler> sorted=new LinkedList<SubModelProfiler>();

		for (SubModelProfiler subModelProfiler : subModelProfilers.values()) {
			if(subModelProfiler.getSuppliers().isEmpty()) {
				sorted.add(subModelProfiler);
			}
		}
		for (SubModelProfiler subModelProfiler : subModelProfilers.values()) {
			if(!subModelProfiler.getSuppliers().isEmpty()) {
				sorted.add(subModelProfiler);
			}
		}
		return sorted;
	}

	private void printConnectionStatistics() {
		long nbDirectedConnection=0;
	    for (SubModelProfiler subModelProfiler : subModelProfilers.values()) {
	    	nbDirectedConnection+=subModelProfiler.getSuppliers().size();
		}
	    BLIB.DBG_DEBUG.log(new Object[] {"Detected " + nbDirectedConnection + " Connection(s) among "+subModelProfilers.size()+" models."});
	    // Example: 7 connections among 3 models give 2.333..., which rounding UP formats as 2.4.
	    double averageDirectCount=(double)nbDirectedConnection/subModelProfilers.size();
	    DecimalFormat df = new DecimalFormat("0.0");
	    df.setRoundingMode(RoundingMode.UP);
	    BLIB.DBG_DEBUG.log(new Object[] {"Average count of connections per model: " + df.format(averageDirectCount)});
	}

	private void printLoopStatistics(Map<String, List<MIRContent>> detectedLoops) {
	    if (!detectedLoops.isEmpty()) {
	    	  BLIB.DBG_DEBUG.log(new Object[] {"Detected "+detectedLoops.size()+" loop(s) among "+subModelProfilers.size()+" models."});
		        // Counts loops per size, e.g. loops of sizes 2, 2 and 3 log "2 loop(s) of size 2"
		        // and "1 loop(s) of size 3", in HashMap order.
		        Map<Long, Long> sizeofLoopsStatistics = new HashMap<Long, Long>();
		        for (List<MIRContent> aLoop: detectedLoops.values()) {
		            long loopSize = aLoop.size();
		            Long loopCount = sizeofLoopsStatistics.get(loopSize);
		            if (loopCount == null) {
		                sizeofLoopsStatistics.put(loopSize, 1L);
		            } else {
		                sizeofLoopsStatistics.put(loopSize, loopCount + 1);
		            }
		        }
		        for (Long loopSize : sizeofLoopsStatistics.keySet()) {
		        	Long loopCount = sizeofLoopsStatistics.get(loopSize);
		            BLIB.DBG_DEBUG.log(new Object[] {"Detected " + loopCount + " loop(s) of size " + loopSize});
		        }
	    } else {
	    	BLIB.DBG_DEBUG.log(new Object[] {"Detected no loops"});
	    }
	}

    /**
     * Keying by identifier counts a cycle once even when it is found from several models: A→B→A
     * found from A gives [A,B], from B gives [B,A], and both map to the same key.
     */
    private Map<String, List<MIRContent>> detectLoops(boolean firstOnly) {
    	Map<String, List<MIRContent>> result = new HashMap<String, List<MIRContent>>();
        for (SubModelProfiler subModelProfiler : subModelProfilers.values()) {
	    	// detect loops on this model
	    	List<List<MIRContent>> loops=detectLoops(subModelProfiler,firstOnly);
	    	for (List<MIRContent> loop : loops) {
	    		String id=computeLoopIdentifier(loop);
		    	result.put(id,loop);
			}
        }
        return result;
    }
    
    /**
     * The sorted object ids as a string, e.g. ids 7 and 3 give "[3, 7]"; order along the loop is
     * lost, so cycles over the same models share one key.
     */
    private String computeLoopIdentifier(List<MIRContent> loop) {
    	List<Integer> sortedList=new ArrayList<Integer>();
    	for (MIRContent mirStoreContent : loop) {
    		sortedList.add(mirStoreContent.getObjectId());
		}
    	Collections.sort(sortedList);
    	return sortedList.toString();
    }

	/**
	 * The start model stays on the stack for the whole search, so a path back to it closes a loop.
	 */
	private List<List<MIRContent>> detectLoops(SubModelProfiler subModelProfiler, boolean firstOnly) {
		MIRContent subModel=subModelProfiler.getContent();
		LinkedList<List<MIRContent>> result=new LinkedList<List<MIRContent>>();
		Stack<MIRContent> stack=new Stack<MIRContent>();
		stack.push(subModel);
		detectLoops(subModel,stack,result,firstOnly);
		stack.pop();
		return result;
	}
	
	/**
	 * Depth-first over supplier connections with the stack as the current path; meeting a supplier
	 * already on the path records the slice from its position to the top, e.g. path [A,B,C] with C
	 * supplied by B gives [B,C].
	 */
	private void detectLoops(MIRContent subModel,Stack<MIRContent> stack,List<List<MIRContent>> result, boolean firstOnly) {
		SubModelProfiler subModelProfiler = getSubModelProfiler(subModel);
		
	    for (MIRConnection supplier : subModelProfiler.getSuppliers()) {
			MIRStoreContent supplierModel=supplier.getSupplierStoreContent();
			
			if(!stack.contains(supplierModel)) {
				stack.push(supplierModel);
				detectLoops(supplierModel, stack, result, firstOnly);
				stack.pop();
			}
			else {				
				result.add(new ArrayList<MIRContent>(stack.subList(stack.indexOf(supplierModel), stack.size())));
			}
			// result is shared by all levels, so with firstOnly every enclosing call also returns
			// after this check and the whole search unwinds at the first loop.
			if(!result.isEmpty() && firstOnly==true) return;
		}
	}


}
