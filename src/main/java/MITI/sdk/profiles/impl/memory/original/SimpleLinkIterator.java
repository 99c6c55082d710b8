package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.lineage.links.LineageUtil;
import MITI.messages.MIR.MIRSDK;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLink.LINK_TYPE;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.SummaryLineageProfileLink;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.SynonymChain;
import MITI.sdk.profiles.impl.memory.SynonymIdentifier;
import MITI.sdk.profiles.impl.memory.TraverseModel;
import MITI.sdk.profiles.impl.memory.Util;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Stack;
import java.util.TreeSet;

/**
 * Base link iterator capable of generating various lineage
 * links with different characteristics depending on the concrete
 * implementation.
 */
public class SimpleLinkIterator implements Iterator<ProfileLink> {
	
	//
	// Instance Variables
	//
	protected Stack<ProfileLink> linksCache = new Stack<ProfileLink>();
	protected ProfilerImpl profiler;
	/**
	 * Replaced by the constructor argument, which may be null.
	 */
	private TreeSet<ObjectIdentifier> validObjectIds = new TreeSet<ObjectIdentifier>();
	private ProfiledObject root;
	/**
	 * Stays null when the root is a MIRDirectoryStructureModel, and elementMaps stays null with
	 * it.
	 */
	private Queue<MIRFeature> features;
	private Queue<MIRElementMap> elementMaps;
	
	/**
	 * String representation of this iterator
	 */
	public String toString() {
		String id = this.getClass().getSimpleName();
		// Requires a non-null root.
		return id + " [" + root.getObjectDefinition().toString() + "]";
	}
	
	//
	// Constructor
	//
	
	/**
	 * Create a new simple link iterator
	 * @param theProfiler is the default profiler used to generate links
	 */
	public SimpleLinkIterator(ProfilerImpl theProfiler, ProfiledObject theRoot, TreeSet<ObjectIdentifier> theValidObjectIds) throws MIRException {
		profiler 		= theProfiler;
		root 			= theRoot;
		validObjectIds  = theValidObjectIds;
		
		MIRObject rootObject = profiler.getMIRObject(theRoot.getObjectDefinition());
		if (rootObject instanceof MIRDirectoryStructureModel) {
		} else {
			TraverseModel traverser = new TraverseModel();
			rootObject.depthTraversal(traverser);
			features 		= traverser.getFeatures();
			elementMaps 		= traverser.getElementMaps();
		}
	}

	/**
	 * Fills linksCache with the next batch only while it is empty. All element maps are drained
	 * before any feature is taken, because the feature loop cannot start while maps remain and the
	 * cache is empty. A directory structure model root leaves both queues null, so the guard on
	 * features alone ends iteration.
	 */
	protected void fetchNextLink() throws MIRException {
		if(features == null) {
			return;
		}
		// fetch links from elements mappings first
		while(elementMaps.size() > 0 && linksCache.size() == 0) {
			
			MIRElementMap elementMap = elementMaps.remove();
			MIRElement destinationElement 			= elementMap.getClientElement();
			List<ProfiledObjectWithParent> destElements = getLineageProfileObjects(destinationElement); 
			if(destElements.size() == 0) {
				continue;
 			} 
	
			for(ProfiledObjectWithParent destElementParent : destElements) {
			
				ProfiledObject destElement = destElementParent.getObject();
				ProfiledObject destParent = destElementParent.getParent();
				List<MIRElement> sourceElements = elementMap.getSupplierElements();
						
				for(MIRElement sourceElement : sourceElements) {
					List<ProfiledObjectWithParent> srcElements = getLineageProfileObjects(sourceElement);
					if(srcElements.size() == 0)
					{
						continue;
					}

					for(ProfiledObjectWithParent sourceElementParent : srcElements) {
						ProfiledObject srcElement = sourceElementParent.getObject(); 
						LineageProfileLink lpl = new LineageProfileLink(
										 srcElement,
										 destElement,
										 ProfileLink.LINK_TYPE.SEMANTIC_LINK);
						ProfiledObject srcParent = sourceElementParent.getParent();							 
						lpl.setSourceParent(srcParent.getObjectDefinition());
						lpl.setDestinationParent(destParent.getObjectDefinition());
						linksCache.add(lpl);
					}
				}
			}
		}
		
		// fetch links from features mappings
		while(features.size() > 0 && linksCache.size() == 0) {
			
			MIRFeature rootFeature = features.remove();

			// If the SDK starts returning implied synonyms as features then
			// and the name is asterisk then don't process these
			if (rootFeature.getElementType() == 14
			&&  rootFeature.getName().equals("*")
			&&  rootFeature.getClassifier().getNativeType().equals("SYNONYM"))
			{
				continue;
			}

			// get profiled object related to the feature
			// most probably a data attribute located in TABLE or VIEW category
			// in the data layer category
			List<ProfiledObjectWithParent> rootElements = getLineageProfileObjects(rootFeature); 
			if (rootElements.size() == 0 ) {
				// could be direct mapping can collapsed classifiers
				rootElements = getRepresentativeClassifier(rootFeature);
				if (rootElements.size() == 0 )
				{
					continue;
				}
				
			} 
			
			for(ProfiledObjectWithParent rootElementParent : rootElements)
			{
				// Fresh stacks for each root element. The destination and summary walks share
				// opcache and ocache, which works because each walk pops everything it pushes,
				// leaving both empty again between the two calls.
				Stack<String> opcache 			   = new Stack<String>();
				Stack<String> ocache 			   = new Stack<String>();
				Stack<String> classifierOperations = new Stack<String>();
				Stack<String> classifierDescriptions = new Stack<String>();
				Stack<List<SynonymChain>> synonymsCache = new Stack<List<SynonymChain>>();
				
				getDestinationFeatures(rootElementParent,
									   rootFeature, 
									   linksCache,
									   opcache,
									   ocache,
									   classifierOperations,
									   classifierDescriptions,
									   synonymsCache,
									   null);
				getSummaryFeatures(rootElementParent,rootFeature,linksCache,opcache,ocache,null);
			}	
		}
	}

	/**
	 * Advisor if downstream links should be explored
	 * @param root is the object at the root of a substructure.
	 * @param target is the object that is/will be target of expansion (i.e. the child of root)
	 * @return true if the target should be followed
	 */
	protected boolean isProcessChildren(ProfiledObject root, ProfiledObject target) throws MIRException
	{
		return true;
	}

	/**
	 * Helper function to get features for a given source feature
	 * @param profiledObjectWithParent
	 * @param feature
	 * @param links
	 * @param opcache
	 * @param ocache
	 */
	private void getSummaryFeatures(
									ProfiledObjectWithParent profiledObjectWithParent, 
									MIRFeature feature,
									List<ProfileLink> links,
									Stack<String> opcache,
									Stack<String> ocache,LINK_TYPE type) throws MIRException {
		getNextSummaryFeatures(profiledObjectWithParent,
							   feature,
							   links, 
							   opcache, 
							   ocache, 
							   new HashSet<MIRFeature>(),type);	
	}

	
	/**
	 * Walks summary maps from feature. A destination with no profiled object is passed through
	 * recursively, and its operation and description stay stacked, so the eventual link carries
	 * every operation along the path. visitedFeatures is shared by all branches of one walk, so a
	 * feature reached a second time adds no links and cycles end.
	 */
	protected void getNextSummaryFeatures(
									ProfiledObjectWithParent profiledObjectWithParent, 
									MIRFeature feature, 
									List<ProfileLink> links,
									Stack<String> opcache,
									Stack<String> ocache,
									HashSet<MIRFeature> visitedFeatures,LINK_TYPE type) throws MIRException {
		
		//if feature was visited return
		if(visitedFeatures.contains(feature)) {
			return;
		}
		
		//add feture to the visted queue
		visitedFeatures.add(feature);
		
		// A null type starts the walk as SUMMARY_LINEAGE. Source maps pass the current type down
		// unchanged.
		if(type == null)
		{
			type = LINK_TYPE.SUMMARY_LINEAGE;
		}
		
		
		Iterator<MIRSummaryMap> srcfeatures = feature.getSourceOfSummaryMapIterator();
		while (srcfeatures.hasNext()) {
			MIRSummaryMap m = srcfeatures.next();
			pushNonEmptyString(m.getOperation(),opcache);
			pushNonEmptyString(m.getDescription(),ocache);
			// An empty external content id gives an empty runtime path. Otherwise the path comes
			// from the profiler.
			String runtimePath = "";
			if(m.getExternalContentId().isEmpty())
			{
				runtimePath = "";	
			}
			else
			{
				runtimePath = profiler.getRuntimeTaskContentPath(m.getExternalContentId());
			}
			MIRFeature destFeature = m.getDestinationFeature();
			if (destFeature != null) {	
				List<ProfiledObjectWithParent> destObjectWithParentList = getLineageProfileObjects(destFeature);
				if(destObjectWithParentList.size() == 0)
				{					
					getNextSummaryFeatures(profiledObjectWithParent,destFeature, links, opcache, ocache,visitedFeatures,type);
				}
				else
				{
					for(ProfiledObjectWithParent destObjectWithParent : destObjectWithParentList)
					{
						SummaryLineageProfileLink lpl = new SummaryLineageProfileLink(profiledObjectWithParent.getObject(), 
												  	 							   destObjectWithParent.getObject(), 
												  	 							   opcache,
												  	 							   ocache,
												  	 							   type);	
						lpl.setSourceParent(profiledObjectWithParent.getParent().getObjectDefinition());
						lpl.setDestinationParent(destObjectWithParent.getParent().getObjectDefinition());
						lpl.setRuntimePath(runtimePath);
						lpl.setDecorations(m.getDecorations());
						links.add(lpl);		
					}					
				}
			}
			// pushNonEmptyString always pushes exactly one entry, so these pops run even when the
			// destination is null.
			opcache.pop();
			ocache.pop();		
		}
		
		// Control maps force SUMMARY_CONTROL_LINEAGE on their own links and on everything reached
		// through them.
		Iterator<MIRSummaryMap> dstfeatures = feature.getControlOfSummaryMapIterator();
		while (dstfeatures.hasNext()) {
			MIRSummaryMap m = dstfeatures.next();
			pushNonEmptyString(m.getOperation(),opcache);
			pushNonEmptyString(m.getDescription(),ocache);
			String runtimePath = "";
			if(m.getExternalContentId().isEmpty())
			{
				runtimePath = "";	
			}
			else
			{
				runtimePath = profiler.getRuntimeTaskContentPath(m.getExternalContentId());
			}
			MIRFeature destFeature = m.getDestinationFeature();
			if (destFeature != null) {
				List<ProfiledObjectWithParent> destObjectWithParentList = getLineageProfileObjects(destFeature);
				if(destObjectWithParentList.size() == 0)
				{				
					getNextSummaryFeatures(profiledObjectWithParent,destFeature, links, opcache, ocache,visitedFeatures,LINK_TYPE.SUMMARY_CONTROL_LINEAGE);
				}
				else
				{
					for(ProfiledObjectWithParent destObjectWithParent : destObjectWithParentList)
					{

						SummaryLineageProfileLink lpl = new SummaryLineageProfileLink(profiledObjectWithParent.getObject(), 
																		 destObjectWithParent.getObject(), 
																		 opcache,
																		 ocache,
																		 LINK_TYPE.SUMMARY_CONTROL_LINEAGE);	
	
						lpl.setSourceParent(profiledObjectWithParent.getParent().getObjectDefinition());
						lpl.setDestinationParent(destObjectWithParent.getParent().getObjectDefinition());
						lpl.setRuntimePath(runtimePath);
						lpl.setDecorations(m.getDecorations());
						links.add(lpl);		
					}					
				}
			}
			opcache.pop();
			ocache.pop();		
		}
	}


	/**
	 * Helper function to get features for a given source feature
	 * @param profiledObjectWithParent
	 * @param feature
	 * @param links
	 * @param opcache
	 * @param ocache
	 * @param classifierOperations
	 * @param classifierDescriptions
	 * @param synonymsCache
	 */
	private void getDestinationFeatures(
									ProfiledObjectWithParent profiledObjectWithParent, 
									MIRFeature feature, 
									List<ProfileLink> links,
									Stack<String> opcache,
									Stack<String> ocache, 
									Stack<String> classifierOperations,
									Stack<String> classifierDescriptions,
									Stack<List<SynonymChain>> synonymsCache, LINK_TYPE type) throws MIRException {
		getNextDestinationFeatures(profiledObjectWithParent,
				   feature, 
				   new HashSet<MIRObject>(), 
				   links,
				   opcache,
				   ocache,
				   classifierOperations,
				   classifierDescriptions,
				   synonymsCache,type);
		
	}
	
	/**
	 * Same path walk as getNextSummaryFeatures, over feature maps. Each source map pushes one
	 * operation, one description, one classifier operation, one classifier description and two
	 * synonym lists, and the pops below must match that count exactly.
	 */
	protected void getNextDestinationFeatures(
									ProfiledObjectWithParent profiledObjectWithParent, 
									MIRFeature feature, 
									HashSet<MIRObject> visitedFeatures, 
									List<ProfileLink> links,
									Stack<String> opcache,
									Stack<String> ocache,
									Stack<String> classifierOperations,
									Stack<String> classifierDescriptions,
									Stack<List<SynonymChain>> synonymsCache, LINK_TYPE type) throws MIRException {

		//if feature was visited return
		if(visitedFeatures.contains(feature)) {
			return;
		}
		
		//add feture to the visted queue
		visitedFeatures.add(feature);
		
		// A null type starts as DATA_LINEAGE. Source maps keep the incoming type, so data maps
		// reached after a control map still yield CONTROL_LINEAGE.
		if(type == null)
		{
			type = LINK_TYPE.DATA_LINEAGE;
		}
		Iterator<MIRFeatureMap> srcfeatures = feature.getSourceOfFeatureMapIterator();
		while (srcfeatures.hasNext()) {
			MIRFeatureMap m = srcfeatures.next();

			MIRFeature destFeature = m.getDestinationFeature();
			addFeatureOperations(m, opcache, ocache);
			addClassifierOperations(m.getClassifierMap(), 
								    classifierOperations,
								    classifierDescriptions);
			// add left and right synonyms to the cache
			addClassifierSynonyms(m.getClassifierMap(), synonymsCache,true);
			addClassifierSynonyms(m.getClassifierMap(), synonymsCache,false);

			if (destFeature != null) {
				List<ProfiledObjectWithParent> destObjectWithParentList = getLineageProfileObjects(destFeature);
				if(destObjectWithParentList.size() == 0)
				{ 
					
					getNextDestinationFeatures(profiledObjectWithParent,
										       destFeature, 
										       visitedFeatures,
										       links, 
										       opcache,
										       ocache,
										       classifierOperations,
										       classifierDescriptions,
										       synonymsCache,type);
				}
				else
				{
					for(ProfiledObjectWithParent destObjectWithParent : destObjectWithParentList)
					{
						LineageProfileLink lpl = new LineageProfileLink(profiledObjectWithParent.getObject(), 
																  destObjectWithParent.getObject(), 
																  opcache,
																  ocache,
																  classifierOperations,
																  classifierDescriptions,
																  type);	
						lpl.setDatabaseOperation(getProcessNode(m));
						lpl.setTransformation(getTransformationNode(m));
						lpl.setSourceParent(profiledObjectWithParent.getParent().getObjectDefinition());
						lpl.setDestinationParent(destObjectWithParent.getParent().getObjectDefinition());
						List<List<ProfiledObject>> chains = flattenSynonymChains(synonymsCache);
						lpl.setSynonymChains(chains);
						links.add(lpl);
					}					
				}
			}
			opcache.pop();
			ocache.pop();
			classifierOperations.pop();
			classifierDescriptions.pop();
			synonymsCache.pop();
			synonymsCache.pop();
		}
		
		Iterator<MIRFeatureMap> dstfeatures = feature.getControlOfFeatureMapIterator();
		while (dstfeatures.hasNext()) {
			MIRFeatureMap m = dstfeatures.next();
			MIRFeature destFeature = m.getDestinationFeature();
			// When a condition controls a feature of its own classifier, no classifier operations,
			// descriptions or synonyms are stacked. The pops below test the same flag, so the
			// stacks stay balanced.
			boolean doNotAddSynonyms = (feature instanceof MIRCondition && destFeature != null && destFeature.getClassifier() == feature.getClassifier());
			addFeatureOperations(m, opcache, ocache);
			if(!doNotAddSynonyms)
			{
				addClassifierOperations(m.getClassifierMap(), 
					    		    	classifierOperations, 
					    		    	classifierDescriptions);
				// add left and right synonyms to the cache
				addClassifierSynonyms(m.getClassifierMap(), synonymsCache,true);
				addClassifierSynonyms(m.getClassifierMap(), synonymsCache,false);				
			}

			if (destFeature != null) {
				List<ProfiledObjectWithParent> destObjectWithParentList = getLineageProfileObjects(destFeature);
				if(destObjectWithParentList.size() == 0)
				{

					getNextDestinationFeatures(profiledObjectWithParent,
										       destFeature, 
										       visitedFeatures,
										       links, 
										       opcache,
										       ocache,
										       classifierOperations,
										       classifierDescriptions,
										       synonymsCache, LINK_TYPE.CONTROL_LINEAGE);
				}
				else
				{
					for(ProfiledObjectWithParent destObjectWithParent : destObjectWithParentList)
					{

						LineageProfileLink lpl = new LineageProfileLink(profiledObjectWithParent.getObject(), 
																  destObjectWithParent.getObject(), 
																  opcache,
																  ocache,
																  classifierOperations,
																  classifierDescriptions,
																  LINK_TYPE.CONTROL_LINEAGE);	
						lpl.setDatabaseOperation(getProcessNode(m));
						lpl.setSourceParent(profiledObjectWithParent.getParent().getObjectDefinition());
						lpl.setDestinationParent(destObjectWithParent.getParent().getObjectDefinition());
						List<List<ProfiledObject>> chains = flattenSynonymChains(synonymsCache);
						lpl.setSynonymChains(chains);
						links.add(lpl);
					}					
				}
			}
			opcache.pop();
			ocache.pop();
			if(!doNotAddSynonyms)
			{
				classifierOperations.pop();
				classifierDescriptions.pop();
				synonymsCache.pop();
				synonymsCache.pop();
			}
		}
		
		//add links for report fields from a given feature
		Iterator<MIRReportField> reportFields = feature.getReportFieldIterator();
		while (reportFields.hasNext()) {
			MIRReportField m = reportFields.next();
			if(LineageUtil.isHeaderReportField(m))
			{
				continue;
			}
			
			List<ProfiledObjectWithParent> destObjectWithParentList = getLineageProfileObjects(m);
			if(destObjectWithParentList.size() == 0)
			{
				continue;
			}
			for(ProfiledObjectWithParent destObjectWithParent : destObjectWithParentList)
			{
				ProfiledObject destObject = destObjectWithParent.getObject();
				LineageProfileLink link = new LineageProfileLink(profiledObjectWithParent.getObject(),
													destObject,
													opcache,
													ocache,
													classifierOperations,
													classifierDescriptions,
													LINK_TYPE.DATA_LINEAGE);
				link.setSourceParent(profiledObjectWithParent.getParent().getObjectDefinition());
				link.setDestinationParent(destObjectWithParent.getParent().getObjectDefinition());
				links.add(link);
			}
		}
	}
	
	/**
	 * Helper function to get destination profiler node of the map to be considered
	 * a representation of database operation.
	 * @param map is the map to get the process node from
	 * @return the profile node of the database operation
	 */
	private ProfiledObject getProcessNode(MIRFeatureMap map) throws MIRException {
		MIROperation op = map.getClassifierMap().getDatabaseOperation();
		return (op != null)? profiler.getObject(op):null;
	}
	
	/**
	 * Helper function to get destination profiler node of the map to be considered
	 * a representation of the transformation.
	 * @param map is the map to get the transformation node from
	 * @return the profile node of the transformation
	 */
	private ProfiledObject getTransformationNode(MIRFeatureMap map) throws MIRException {
		MIRTransformation xform = map.getClassifierMap().getTransformation();
		return (xform != null)? profiler.getObject(xform):null;
	}

	/**
	 * Helper function to get representative classifier collapsed
	 * from maps at the column level.
	 * For example in the case of
	 * tabA * *
	 * tabB * *
	 * tabC A B
	 * the representation of this a
	 * tabA.A * tabC.A and 
	 * tabB.B * tabC.B
	 * @param feature
	 * @return feature related to the representative entity
	 */
	private List<ProfiledObjectWithParent> getRepresentativeClassifier(MIRFeature feature)
			throws MIRException
	{
		List<ProfiledObjectWithParent> resultList = new ArrayList<ProfiledObjectWithParent>();
		
		//get class
		MIRClassifier classifier = feature.getClassifier();

		List<ProfiledObjectWithParent> classifierListWithParent = getLineageProfileObjects(classifier);
		for(ProfiledObjectWithParent classifierWithParent : classifierListWithParent)
		{
			ProfiledObject classifierProfiledObjectProfiledNode = classifierWithParent.getObject();
	
			MIRObject classProfiledObjectMirObject = profiler.getMIRObject(classifierProfiledObjectProfiledNode.getObjectDefinition());
			if(!(classProfiledObjectMirObject instanceof MIRClassifier))
			{
				continue;
			}
			//get number of attributes of the classifier
			int featureCount = ((MIRClassifier)classProfiledObjectMirObject).getFeatureCount();
			
			// A classifier with zero or one feature stands in for its single column.
			if(featureCount <= 1)
			{
				boolean processed = true;
				
				// skip the classifier if it has a child link to an object of element type 77
				ProfiledObject[] allNeighbourProfiledObjects = profiler.getLinks(classifierProfiledObjectProfiledNode);
				for(ProfiledObject profiledObject : allNeighbourProfiledObjects)
				{
					if(profiledObject.getLinkType() == ProfiledObject.CHILD &&
							profiledObject.getObjectDefinition().isInstanceOf((short) 77))
					{
						processed = false;
					}
				}
				
				if(processed)
				{
					ProfiledObject parent = profiler.getParent(classifierProfiledObjectProfiledNode);
					ProfiledObjectWithParent pattr = new ProfiledObjectWithParent(classifierProfiledObjectProfiledNode,parent);
					resultList.add(pattr);
				}
			}
		}
		return resultList;
	}

	/**
	 * Helper function to get data attibute collapsed from maps at the column level.
	 * parameters from sub graph associated with the stored procedure
	 * @param sp is storedProcedure 
	 * @param feature
	 * @return data attibutes resulting from the collapsed parameters for a given stored procedure
	 */
	private List<ProfiledObjectWithParent> getRepresentativeProcedureParameter(MIRStoredProcedure sp, MIRDataAttribute feature)
		throws MIRException
	{
		//We assume that corresponding parameters to column have the same name
		// so we should be fine with this call
		MIRArgument argument = sp.getArgument(feature.getName());
		List<ProfiledObjectWithParent> resultList = new ArrayList<ProfiledObjectWithParent>();
		
		if(argument != null)
		{
			List<ProfiledObjectWithParent> listOfArgWithParents = getLineageProfileObjects(argument);
			if(!listOfArgWithParents.isEmpty())
			{
				resultList.addAll(listOfArgWithParents);
			}
		}
		return resultList;
	}
	
	/**
	 * Helper function to stack feature map operations
	 * @param map
	 * @param opcache
	 * @param ocache
	 */
	private void addFeatureOperations(MIRFeatureMap map, Stack<String> opcache, Stack<String> ocache) {
		pushNonEmptyString(map.getOperation(),opcache);
		pushNonEmptyString(map.getDescription(),ocache);
	}
	
	/**
	 * Helper function to stack classifier column operations
	 * @param map is the classifier map
	 * @param opcache is stack for operation
	 * @param ocache is stack for descriptions
	 */
	private void addClassifierOperations(MIRClassifierMap map, 
										 Stack<String> opcache, 
										 Stack<String> ocache) {
		//get operation from the relationship map
		pushNonEmptyString(map.getOperation(),opcache);
		//get description from the relationship map
		pushNonEmptyString(map.getDescription(),ocache);
	}
	

	/**
	 * Helper function to stack classifier synonyms
	 * @param map is the classifier map
	 * @param synonymsCache is stack for synonyms
	 * @param isLeftSide is true if left synonyms should be added
	 */
	private void addClassifierSynonyms(MIRClassifierMap map, 
										   Stack<List<SynonymChain>> synonymsCache, boolean isLeftSide) throws MIRException {
		// The left side reads property "SourceSynonyms" and the right side reads
		// "DestinationSynonym". One list is pushed in either case, even an empty one, so pops stay
		// matched.
		List<SynonymChain> chains = getSynonymChains(map.getRootModel(), map, isLeftSide ? "SourceSynonyms":"DestinationSynonym");
		synonymsCache.push(chains);
	}


	/**
	 * The property value holds one chain per CRLF-separated line, with identifiers inside a line
	 * separated by U+2028. For example, "a" U+2028 "b" CRLF "c" gives two chains, with at most two
	 * and one elements. Every line adds a chain, even when none of its parts resolve. Parts
	 * resolve only when model is a MIRStoreModel.
	 */
	private List<SynonymChain> getSynonymChains(MIRModel model, MIRElement element, 
												String synonymPropertyName)
			throws MIRException {
		
		List<SynonymChain> chains = new ArrayList<SynonymChain>();
		final String NL = "\r\n";
		final String LS = "\u2028";
		
		// Find the property type with this name
    	MIRPropertyType synonymPropertyType = MIRUdpLib.fetchPropertyType(
    		model,
    		element.getElementType(),
    		synonymPropertyName,
    		(byte) 0,
    		"Synonym Lineage",
    		"",
    		"SQL_VARCHAR",
    		false,
    		null);
    	
    	// A null property type or an empty value yields an empty list.
    	if (synonymPropertyType != null)
    	{
    		String synonymProperties = MIRUdpLib.getPropertyValueValue(synonymPropertyType, element);
    		if (synonymProperties != null && !synonymProperties.isEmpty())
    		{
    			String[] propertyChains = synonymProperties.split(NL);
    			if (propertyChains != null)
    			{
    				for (String chain : propertyChains)
    				{
	    				String[] parts = chain.split(LS);
	    				SynonymChain synonymChain = new SynonymChain();
	    				if (parts != null)
	    				{
	    					for (String part : parts)
	    					{
	    						SynonymIdentifier id = SynonymIdentifier.parse(part);
	    						if (id != null && model instanceof MIRStoreModel)
	    						{
	    							// Find the object specified by the synonym and add to chain
	    							MIRNamespaceElement synonymed = Util.lookupSynonymObject((MIRStoreModel) model, id);
	    							if (synonymed != null)
	    							{
	    								ProfiledObject synonymedProfiledElement = profiler.getObject(synonymed);
	    								if (synonymedProfiledElement != null)
	    								{
	    									synonymChain.addElement(synonymedProfiledElement);
	    								}
	    							}
	    						}
	    					}
	    				}
	    				
	    				
	    				chains.add(synonymChain);
    				}
    			}
    		}
    	}
    	
    	return chains; 
	}
	
	/**
	 * 
	 * @param chains is a stack of SynonymChain list.
	 * @return flattened SynonymChain list
	 */
	private List<List<ProfiledObject>> flattenSynonymChains(Stack<List<SynonymChain>> chains)
	{
		List<List<ProfiledObject>> result = new ArrayList<List<ProfiledObject>>();
		for (List<SynonymChain> listOfChains : chains)
		{
			for (SynonymChain chain : listOfChains)
			{
				result.add(chain.getElements());
			}
		}
		
		return result;
	}
	
	/**
	 * 
	 * @param object is MIR object for which we want to get Profiled object
	 * @return profiled object
	 */
	protected ProfiledObject getValidProfileObject(MIRObject object) throws MIRException
	{
		ProfiledObject profiledObject =
				profiler.getObject(object);
		if (profiledObject == null ||
				validObjectIds == null ||
				!validObjectIds.contains(profiledObject.getObjectDefinition()))
		{
			profiledObject = null;
		}
		
		return profiledObject;
	}
	
	
	/**
	 * Helper function to push strings into stack
	 * null strings are replaced by empty strings
	 * @param str
	 * @param ocache
	 */
	protected void pushNonEmptyString(String str, Stack<String> ocache) {
		if (str == null) str = "";
		ocache.push(str);
	}
	
	
	/**
	 * Test for availability of links
	 * @return true if another link can be retrieved
	 */
	public boolean hasNext() {
		try {
			fetchNextLink();
			return linksCache.size() != 0;
		} catch (MIRException e) {
			MIRSDK.EXCEPTION.log(e, e.getMessage());
			throw new NoSuchElementException(e.getMessage());
		}
	}

	/**
	 * Fetch the next link
	 * @return next link to process
	 */
	public ProfileLink next() {
		if (!hasNext()) throw new NoSuchElementException();

        // Popping from the stack returns each batch in reverse order of creation.
        return linksCache.pop();
	}

	/**
	 * Remove operation not supported
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
    /**
     * Helper function to lineage objects
     * This might be different depending on the settings
     * @param element is the model element for which all lineage artifact needs to be returned
     * @return list of profiled model element to consider in the context of lineage
     */
    protected List<ProfiledObjectWithParent> getLineageProfileObjects(MIRObject element) 
		throws MIRException
    {
    	List<ProfiledObjectWithParent> lineageProfiledObjectsWithParent = 
    		new ArrayList<ProfiledObjectWithParent>();
    	//first validate directly related object nodes
       	ProfiledObject srcProfiledObject = getValidProfileObject(element);
		if(srcProfiledObject != null) {
			//get a parent of the profiled node
    		ProfiledObject parent = profiler.getParent(srcProfiledObject);
    		lineageProfiledObjectsWithParent.add(new ProfiledObjectWithParent(srcProfiledObject, parent));
		} else if (element instanceof MIRFeature) {
			//try to search for the representation of a given feature of a given classifier
			MIRClassifier classifier = ((MIRFeature) element).getClassifier();
		
			MIRStoredProcedure sp = null;
			if(element instanceof MIRDataAttribute &&
					classifier instanceof MIRDataSet &&
					(sp = ((MIRDataSet) classifier).getParametersOfStoredProcedure()) != null) 
			{
				return(getRepresentativeProcedureParameter(sp,(MIRDataAttribute) element));
			} 
			else 
			{
				return(getRepresentativeClassifier((MIRFeature) element));
			}
		}

		return lineageProfiledObjectsWithParent;
    }
}
