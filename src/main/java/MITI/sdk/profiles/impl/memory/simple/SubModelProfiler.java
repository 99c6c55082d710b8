/*
 * Turns one content model within a multi-model profile into profile links (aggregation, reference,
 * element-map lineage and feature lineage) and hands them to a ProfileLinkProcessor. Calls run in
 * order: load, processAggregationLinks, which fills validObjectIds and objectsWithReferenceLinks
 * for every later pass, then processReferenceLinks and processLineageLinks, then
 * processDeferredLineageLinks once per supplier connection. Lineage whose endpoint sits behind a
 * registered supplier store connection cannot be resolved locally, so it is queued in
 * deferredLinks as object identifiers. The deferred pass then resolves it through stitching
 * results and the supplier's SubModelProfiler. The shared ProfilerImpl and stitcher come from the
 * MultiModelProfiler.
 */
package MITI.sdk.profiles.impl.memory.simple;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.messages.MIRProfilerPartnerSDK.PPSDK;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.ReferenceProfileLink;
import MITI.sdk.profiles.SummaryLineageProfileLink;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.StitchingResults;
import MITI.sdk.profiles.impl.memory.SynonymChain;
import MITI.sdk.profiles.impl.memory.SynonymIdentifier;
import MITI.sdk.profiles.impl.memory.TraverseModel;
import MITI.sdk.profiles.impl.memory.Util;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.stitching.Stitching;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.Stack;

public class SubModelProfiler {
	
	/**
	 * Owner of this profiler; supplies the shared ProfilerImpl and the stitcher that load and
	 * unload work against.
	 */
	private MultiModelProfiler multiModelProfiler;
	private ProfilerImpl profiler;
	private MIRContent content;
	private ProfiledObject root;	
	private ProfiledObject profiledModel;
	private AggregationLinkProfiler aggProfiler;
	private boolean isLoaded;
	/**
	 * Connections registered through addSupplier; a lineage endpoint whose store connection name
	 * matches one of these is deferred instead of dropped.
	 */
	private List<MIRConnection> suppliers = new ArrayList<MIRConnection>();
	/**
	 * Definitions of the objects reached by the aggregation pass. Null until
	 * processAggregationLinks runs, and while null getValidProfiledObject returns null for every
	 * object.
	 */
	private Set<ObjectIdentifier> validObjectIds;
	/**
	 * Objects that the aggregation pass found to carry reference links; iterated by
	 * processReferenceLinks, so that pass needs processAggregationLinks first.
	 */
	private Set<ProfiledObject> objectsWithReferenceLinks;
	/**
	 * Lineage links with at least one endpoint still unresolved, stored by identifier.
	 * processDeferredLineageLinks drains it, re-queues partly resolved copies and puts back links
	 * meant for other connections.
	 */
	private Queue<DeferredLineageProfileLink> deferredLinks = new LinkedList<DeferredLineageProfileLink>();
	/**
	 * Stored procedures keyed by their operation id property value; filled by load and cleared by
	 * unload. A later procedure with the same id replaces the earlier one.
	 */
	private Map<String, MIRStoredProcedure> operationsById = new HashMap<String, MIRStoredProcedure>();		
	
	
	
	public SubModelProfiler(MultiModelProfiler profiler, MIRContent content, ProfiledObject model, ProfiledObject root){
	 this.multiModelProfiler = profiler;
	 this.profiler = this.multiModelProfiler.getProfiler();
		this.content = content;
		this.root = root;
		this.aggProfiler = null;
		this.isLoaded = false;		
		this.validObjectIds = null;			
	}
	
	public MIRContent getContent(){
		return this.content;
	}
	
	/**
	 * Loads the content into the shared profiler only once, but re-reads the profiled model and
	 * re-indexes operations on every call. Throws when the model has no profiled object.
	 */
	public void load() throws MIRException{
	 
	 if (!this.isLoaded){
	  this.multiModelProfiler.getProfiler().load(this.content);
	  this.isLoaded = true;
	 }
	 
	 MIRModel model = this.content.getModel();
		this.profiledModel = this.multiModelProfiler.getProfiler().getObject(model);
		if (this.profiledModel == null){
			throw new MIRException( PRFLR.ERR_MODEL_NOT_IN_PROFILE.getMessage( new Object[] {this.root.toString()}));
		}			
		
		
		//preload the stored procedures by their "Operation Id" property value.
		
		
		MIRPropertyType operationIdType = MIRUdpLib.fetchPropertyType( model, (short)67, "Operation Id", (byte)0, "ALL", "", "SQL_VARCHAR", false);
		// When the model has no such property type the operation index is left unchanged.
		if (operationIdType != null){
		 SortedSet<MIRPropertyValue> operationIdValues = operationIdType.getInstanciatedPropertyValues();
		 for (MIRPropertyValue value: operationIdValues){
			String operationId = value.getValue();
			Object element = value.getElement();
			// Only stored procedures are indexed; other elements carrying the property are
			// ignored.
			if (element instanceof MIRStoredProcedure){
			 this.operationsById.put(operationId, (MIRStoredProcedure)element);
      } 
		 }
		}
 	
	}
	
	/**
	 * Does nothing unless loaded. Clears the operation index so a later load rebuilds it from the
	 * reloaded content.
	 */
	public void unload() throws MIRException{
	 if (this.isLoaded){ 	
	  PPSDK.DBG_FREEING_MODEL.log(new Object[]{this.content.getName()}); 	
   this.multiModelProfiler.getStitcher().unload(this.content);
   this.multiModelProfiler.getProfiler().unload(this.content);
   this.operationsById.clear();
	  this.isLoaded = false;
	 } 	
	}
	
	public void addSupplier(MIRConnection connection){
		this.suppliers.add(connection);
	}
	
	public List<MIRConnection> getSuppliers(){
		return this.suppliers;
	}
	
	/**
	 * Linear search of the registered suppliers by exact name; returns the first match or null. It
	 * calls equals on the argument, so the name passed in must not be null.
	 */
	private MIRConnection getSupplierConnection(String connectionName){
		Iterator<MIRConnection> i = this.suppliers.iterator();
		while(i.hasNext()){
			MIRConnection conn = i.next();
			if (connectionName.equals(conn.getName())){
				return conn;
			}
		}
		return null;
	}
	
	/**
	 * Builds a new aggregation profiler on each call and keeps its object ids and reference-link
	 * objects. These gate which objects every later pass may link.
	 */
	public void processAggregationLinks(ProfileLinkProcessor processor) throws MIRException{
		PPSDK.INF_PROCESSING_AGGREGATION_LINKS.log(new Object[]{});
		this.aggProfiler = new AggregationLinkProfiler(this.multiModelProfiler, this.root, this.profiledModel, this.suppliers);
		this.aggProfiler.iterate(processor);
		this.validObjectIds = this.aggProfiler.getObjectIds();
		this.objectsWithReferenceLinks = this.aggProfiler.getObjectsWithReferenceLinks();
	}
	
	public void processReferenceLinks(ProfileLinkProcessor processor) throws MIRException{
	 PPSDK.INF_PROCESSING_REFERENCE_LINKS.log(new Object[]{});
		Iterator<ProfiledObject> i = this.objectsWithReferenceLinks.iterator();
		while(i.hasNext()){
			ProfiledObject object = i.next();
			this.processReferenceLinks(object, processor);
		}
	}	
	
	/**
	 * Emits one ReferenceProfileLink for each REFERENCE or REVERSE_REFERENCE link of the object
	 * whose target definition is in validObjectIds; references to objects outside the aggregation
	 * pass are dropped.
	 */
	private void processReferenceLinks(ProfiledObject object, ProfileLinkProcessor processor) throws MIRException  {
		
		ProfilerImpl profiler = this.multiModelProfiler.getProfiler();
		
		MIRProfileEntity entity = profiler.getProfileEntity(object);
		
		MIRProfileGroup group = profiler.getProfileGroup(object);
		
		ProfiledObject links[] = profiler.getLinks(object);
		
		if (links != null){
			for (int i = 0; i < links.length; i++){
				ProfiledObject link = links[i];
				if ((link.getLinkType() == ProfiledObject.REFERENCE) || (link.getLinkType() == ProfiledObject.REVERSE_REFERENCE) ) {
					// Link metadata comes from the object's profile entity if it has one, else
					// from its profile group; with neither, the link is still emitted with null
					// metadata.
					MIRProfileLink plink = null;
					if (entity != null) {
						plink = entity.getProfileLink(link.getLinkId(), profiler.getProfileEntity(link));
					} else if (group != null) {
						plink = group.getProfileLink(link.getLinkId(), profiler.getProfileEntity(link));
					} 
					if (this.validObjectIds.contains(link.getObjectDefinition())){						
					 processor.process(new ReferenceProfileLink(object, link, plink));
					} 
				}
			}
		}
	}
	
	/**
	 * Stores identifiers rather than the MIR objects, so the deferred pass has to look the objects
	 * up again through the profiler.
	 */
	private DeferredLineageProfileLink createDeferredLineageLink( MIRObject supplier, MIRObject client, LineageProfileLink link){
  ObjectIdentifier source = this.profiler.getObjectIdentifier(supplier);
  ObjectIdentifier destination = this.profiler.getObjectIdentifier(client);
  DeferredLineageProfileLink deferredLink = new DeferredLineageProfileLink(source, destination, link);
  return deferredLink;
 }
	
	
	/**
	 * Element maps become semantic links first. Every collected feature is then walked twice: once
	 * for feature-map lineage and once for summary-map lineage.
	 */
	public void processLineageLinks(ProfileLinkProcessor processor) throws MIRException {		
		
		//1. map MIR Elements 
	 PPSDK.INF_PROCESSING_LINEAGE_LINKS.log(new Object[]{});	
	 
		// Depth-first traversal from the root collects every feature and element map below it into
		// two queues.
		MIRObject object = profiler.getMIRObject(this.root.getObjectDefinition());
		TraverseModel model = new TraverseModel();
		object.depthTraversal(model);
		Queue<MIRFeature> features = model.getFeatures();
		Queue<MIRElementMap> maps = model.getElementMaps();
		
		while(!maps.isEmpty()){
			MIRElementMap map = maps.remove();
			MIRElement clientElement = map.getClientElement();	
			ProfiledObject clientObject = getValidProfiledObject(clientElement);
			// Maps whose client element was not reached by the aggregation pass produce no links
			// at all.
			if (clientObject!= null){
				List<MIRElement> suppliers = map.getSupplierElements();
				for (MIRElement supplier: suppliers){
					ProfiledObject supplierObject = getValidProfiledObject(supplier);
					// A supplier behind a registered supplier connection becomes a deferred link
					// with a null source. A supplier behind any other store connection is skipped,
					// and one with no store connection is linked directly only when it is valid.
					MIRStoreConnection connection = Util.getStoreConnection(supplier);
					if (connection != null){
					 String connectionName = Util.getStoreConnectionName(connection);
					 if (this.getSupplierConnection(connectionName) != null){
							DeferredLineageProfileLink deferredLink = createDeferredLineageLink(supplier, clientElement, new LineageProfileLink(null, clientObject, ProfileLink.LINK_TYPE.SEMANTIC_LINK));
							deferredLinks.add(deferredLink);
					 }
					} else {
					 if (supplierObject != null){
							processor.process( new LineageProfileLink ( supplierObject, clientObject, ProfileLink.LINK_TYPE.SEMANTIC_LINK));
			   }
				 }
				}
			}
		}
		
		//2. map features.
		
		
   while(!features.isEmpty()){
     MIRFeature feature = features.remove();
     // Each starting feature gets fresh name and synonym stacks, so names pushed while walking one
     // feature never leak into another's links.
     Stack<String> clientProcessNames = new Stack<String>();
     Stack<String> clientTransformationNames = new Stack<String>();
     Stack<List<SynonymChain>> synonymsChain = new Stack<List<SynonymChain>>();     
     processLineageLinkDestinationFeatures(processor, feature, feature, clientProcessNames, clientTransformationNames, new Stack<String>(), new Stack<String>(), synonymsChain, null);
     processLineageLinkSummaryFeatures( processor, feature, feature, clientProcessNames,clientTransformationNames, null); 
    }
  
	}
	
	/**
	 * Falls back when the object itself is not valid. A data attribute of a data set holding a
	 * stored procedure's parameters maps to the same-named procedure argument. Any other feature
	 * maps to its classifier, subject to getRepresentativeClassifier. Non-features yield null.
	 */
	protected ProfiledObject getValidProfileObjectWithRedirection(MIRObject object) throws MIRException {
	 ProfiledObject profiledObject = this.getValidProfiledObject(object);
		if (profiledObject != null) return profiledObject;
		if(object instanceof MIRFeature){
			MIRFeature feature = (MIRFeature)object;
			MIRClassifier classifier = feature.getClassifier();
			MIRStoredProcedure procedure = null;
			if ((object instanceof MIRDataAttribute) && (classifier instanceof MIRDataSet)){
			 procedure = ((MIRDataSet)classifier).getParametersOfStoredProcedure();
			}
			if (procedure != null){
				return this.getRepresentativeProcedureParameter(procedure, (MIRDataAttribute)object);
			} else {
				return this.getRepresentativeClassifier(feature);
			}
		} 
		return profiledObject;
	}
	
	
	/**
	 * Matches by attribute name; returns null when the procedure has no argument of that name or
	 * the argument is not valid.
	 */
	private ProfiledObject getRepresentativeProcedureParameter(MIRStoredProcedure procedure, MIRDataAttribute attribute) throws MIRException {
	 MIRArgument argument = procedure.getArgument(attribute.getName());
	 if (argument != null){
		 return this.getValidProfiledObject(argument);
	 }
	 return null;
	}
	
	/**
	 * A classifier stands in for a feature only when the classifier has at most one feature. For
	 * example, a data set with three attributes gives null, while one with a single attribute
	 * gives the data set if it is valid.
	 */
	private ProfiledObject getRepresentativeClassifier(MIRFeature feature) throws MIRException{
		MIRClassifier classifier = feature.getClassifier();
		ProfiledObject classifierObject = this.getValidProfiledObject(classifier);
		if (classifier.getFeatureCount() > 1){
			return null;
		} 
		return classifierObject;
	}
		 
	/**
	 * Returns the profiled object only when it exists and its definition is in validObjectIds; an
	 * unprofiled object, an object outside the aggregation pass, or a null id set all give null.
	 */
	protected ProfiledObject getValidProfiledObject(MIRObject object) throws MIRException {	
	 ProfiledObject profiledObject = this.profiler.getObject(object);	
		if (profiledObject != null){
		 if (this.validObjectIds != null){
		  if (this.validObjectIds.contains(profiledObject.getObjectDefinition())){
			 return profiledObject;
		  } else {
			 return null;
		  }
		 } else return null;
		}
		return null;
	}
	
	/**
	 * Starts a summary-map walk with an empty visited set.
	 */
	private void processLineageLinkSummaryFeatures(ProfileLinkProcessor processor, MIRFeature basedFeature, MIRFeature feature , Stack<String> clientProcessNames,Stack<String> clientTransformationNames, ProfileLink.LINK_TYPE parentLinkType  ) throws MIRException {
		processLineageLinkSummaryFeatures( processor, basedFeature,  feature, clientProcessNames, clientTransformationNames, new HashSet<MIRFeature>(), parentLinkType);
	}
	
	
	/**
	 * Follows summary maps out of a feature. A destination that is not valid is walked through
	 * transitively, keeping basedFeature as the link source, so a link spans the unprofiled
	 * features between. The visited set stops cycles and also expands a feature reached twice only
	 * once.
	 */
	private void processLineageLinkSummaryFeatures(ProfileLinkProcessor processor, MIRFeature basedFeature, MIRFeature feature , Stack<String> clientProcessNames,Stack<String> clientTransformationNames, Set<MIRFeature> visitedFeatures, ProfileLink.LINK_TYPE parentLinkType  ) throws MIRException {
	 
	 if (visitedFeatures.contains(feature)) {
	  return;
	 }
 	visitedFeatures.add(feature);    	 
	 
  // Top-level calls pass null and get SUMMARY_LINEAGE; recursive calls inherit the parent's type,
  // so a chain that passed through a control map stays control lineage.
  ProfileLink.LINK_TYPE currentLinkType = (parentLinkType == null) ? ProfileLink.LINK_TYPE.SUMMARY_LINEAGE : parentLinkType;
  
  Iterator<MIRSummaryMap> maps = feature.getSourceOfSummaryMapIterator();
        
  while(maps.hasNext()){
   //based (source key)
   MIRSummaryMap map = maps.next();
   // Each map pushes exactly one entry onto both name stacks, with an empty string for null, and
   // pops it after the map. This keeps the stacks equal to the names along the current path.
   this.pushNonEmptyString(map.getOperation(), clientProcessNames);
   this.pushNonEmptyString(map.getDescription(), clientTransformationNames);
   String path ="";
   // The runtime path is looked up only when the map names external content; otherwise it stays
   // empty.
   if (!map.getExternalContentId().isEmpty()){
    path = profiler.getRuntimeTaskContentPath(map.getExternalContentId());
   }
   
   
   MIRFeature destinationFeature = map.getDestinationFeature();
   if (destinationFeature!= null){
    MIRStoreConnection connection = Util.getStoreConnection(destinationFeature);
    // A destination behind a registered supplier connection is deferred with both nodes null. One
    // behind an unregistered connection yields nothing, and the map is not followed further.
    if (connection != null){
     String connectionName = Util.getStoreConnectionName(connection);
     if (this.getSupplierConnection(connectionName) != null){
     
      SummaryLineageProfileLink summaryLink = new SummaryLineageProfileLink(null, null, clientProcessNames, clientTransformationNames, currentLinkType);
      summaryLink.setRuntimePath(path);
      summaryLink.setDecorations(map.getDecorations());
      DeferredLineageProfileLink deferredLink = this.createDeferredLineageLink(basedFeature, destinationFeature, summaryLink);
      this.deferredLinks.add(deferredLink);
  
     }
    } else {
     ProfiledObject destinationObject = this.getValidProfiledObject(destinationFeature);
     if (destinationObject != null){
      
      // When the starting feature sits behind a store connection, the source must be resolved by
      // stitching, so the link is deferred with only the destination set.
      MIRStoreConnection basedConnection = Util.getStoreConnection(basedFeature);
      if (basedConnection == null){
       ProfiledObject basedObject = this.getValidProfiledObject(basedFeature);
       if (basedObject != null){   
        SummaryLineageProfileLink lineageLink = new SummaryLineageProfileLink (basedObject, destinationObject, clientProcessNames, clientTransformationNames, currentLinkType); 
        lineageLink.setRuntimePath(path);
        lineageLink.setDecorations(map.getDecorations());
        processor.process(lineageLink);
       } 
      } else {
       SummaryLineageProfileLink lineageLink = new SummaryLineageProfileLink (null, destinationObject, clientProcessNames, clientTransformationNames, currentLinkType); 
       lineageLink.setRuntimePath(path);
       lineageLink.setDecorations(map.getDecorations());
       DeferredLineageProfileLink deferredLink = this.createDeferredLineageLink(basedFeature, destinationFeature, lineageLink);
       this.deferredLinks.add(deferredLink);
      }
     } else {
      // The destination is neither valid nor behind a connection, so the walk continues from it
      // with the same starting feature and link type.
      this.processLineageLinkSummaryFeatures( processor, basedFeature,  destinationFeature,  clientProcessNames,  clientTransformationNames, visitedFeatures, currentLinkType);
     }
    }
   }
   // Pops match the two pushes above, even when the map had no destination.
   clientProcessNames.pop();
   clientTransformationNames.pop();
  }
  
  //control
  
  maps = feature.getControlOfSummaryMapIterator();
  
  while (maps.hasNext()){
   MIRSummaryMap map = maps.next();
   this.pushNonEmptyString(map.getOperation(), clientProcessNames);
   this.pushNonEmptyString(map.getDescription(), clientTransformationNames);
   
   String path = "";
   if (!map.getExternalContentId().isEmpty()){
    path = profiler.getRuntimeTaskContentPath(map.getExternalContentId());
   }
   
   MIRFeature destinationFeature = map.getDestinationFeature();
   if (destinationFeature != null){
    MIRStoreConnection connection = Util.getStoreConnection(destinationFeature);
    if (connection != null){
     String connectionName = Util.getStoreConnectionName(connection);
     if (this.getSupplierConnection(connectionName) != null){
      SummaryLineageProfileLink summaryLink = new SummaryLineageProfileLink(null, null, clientProcessNames, clientTransformationNames, ProfileLink.LINK_TYPE.SUMMARY_CONTROL_LINEAGE );
      summaryLink.setRuntimePath(path);
      summaryLink.setDecorations(map.getDecorations());
      DeferredLineageProfileLink deferredLink = this.createDeferredLineageLink(basedFeature, destinationFeature, summaryLink);
      this.deferredLinks.add(deferredLink);
  
     }
    } else {     
     ProfiledObject destinationProfiledObject = this.getValidProfiledObject(destinationFeature);
     if (destinationProfiledObject != null){
    
      MIRStoreConnection basedConnection = Util.getStoreConnection(basedFeature);
      if (basedConnection == null){
       ProfiledObject basedProfiledObject = this.getValidProfiledObject(basedFeature);
       if (basedProfiledObject != null){  
        SummaryLineageProfileLink controlLineageLink = new SummaryLineageProfileLink (basedProfiledObject, destinationProfiledObject, clientProcessNames, clientTransformationNames, ProfileLink.LINK_TYPE.SUMMARY_CONTROL_LINEAGE);
        controlLineageLink.setRuntimePath(path);
        controlLineageLink.setDecorations(map.getDecorations());
        processor.process(controlLineageLink);
       }
      } else {
       SummaryLineageProfileLink controlLink = new SummaryLineageProfileLink (null, destinationProfiledObject, clientProcessNames, clientTransformationNames, ProfileLink.LINK_TYPE.SUMMARY_CONTROL_LINEAGE);
       controlLink.setRuntimePath(path);
       controlLink.setDecorations(map.getDecorations());
       DeferredLineageProfileLink deferredLink = this.createDeferredLineageLink(basedFeature, destinationFeature, controlLink);
       this.deferredLinks.add(deferredLink);
      }
      
     } else {
      this.processLineageLinkSummaryFeatures( processor, basedFeature,  destinationFeature,  clientProcessNames,  clientTransformationNames, visitedFeatures, ProfileLink.LINK_TYPE.SUMMARY_CONTROL_LINEAGE);
     }
    }
   }
   clientProcessNames.pop();
   clientTransformationNames.pop();  
  } 
 }
 
	/**
	 * Starts a feature-map walk with an empty visited set.
	 */
	private void processLineageLinkDestinationFeatures(ProfileLinkProcessor processor, MIRFeature basedFeature, MIRFeature feature , Stack<String> clientProcessNames,Stack<String> clientTransformationNames, Stack<String> supplierProcessNames,Stack<String> supplierTransformationNames,Stack<List<SynonymChain>> synonymChains, ProfileLink.LINK_TYPE parentLinkType ) throws MIRException {
		processLineageLinkDestinationFeatures( processor, basedFeature, feature, new HashSet<MIRFeature>(), clientProcessNames, clientTransformationNames, supplierProcessNames, supplierTransformationNames, synonymChains, parentLinkType);
	}
	
	
	 
	/**
	 * Feature-map counterpart of the summary walk. Each map pushes two client names, two supplier
	 * names and two synonym lists, source then destination, before it is examined, and pops them
	 * all after. Links therefore carry the names and synonyms of the whole path from basedFeature.
	 * Destinations are looked up with redirection to procedure arguments or single-feature
	 * classifiers.
	 */
	private void processLineageLinkDestinationFeatures(ProfileLinkProcessor processor, MIRFeature basedFeature, MIRFeature feature , Set<MIRFeature> visitedFeatures, Stack<String> clientProcessNames,Stack<String> clientTransformationNames, Stack<String> supplierProcessNames,Stack<String> supplierTransformationNames,Stack<List<SynonymChain>> synonymChains,  ProfileLink.LINK_TYPE parentLinkType ) throws MIRException {
		
	 if (visitedFeatures.contains(feature)) {
	  return;
	 }
 	visitedFeatures.add(feature);    	 
	 
  // Defaults to DATA_LINEAGE at the top level; recursion keeps the inherited type.
  ProfileLink.LINK_TYPE currentLinkType = (parentLinkType == null) ? ProfileLink.LINK_TYPE.DATA_LINEAGE : parentLinkType;
  
  Iterator<MIRFeatureMap> maps = feature.getSourceOfFeatureMapIterator();
        
  while(maps.hasNext()){
   MIRFeatureMap map = maps.next();
   MIRFeature destinationFeature = map.getDestinationFeature();
   this.addFeatureOperations(map, clientProcessNames, clientTransformationNames);
   this.addClassifierOperations(map.getClassifierMap(), supplierProcessNames, supplierTransformationNames);
   // Both calls always push a list, even an empty one, so the two synonym pops below are always
   // balanced.
   this.addClassifierSynonyms(map.getClassifierMap(), synonymChains, true);
   this.addClassifierSynonyms(map.getClassifierMap(), synonymChains, false);      
   if (destinationFeature != null){
     
    MIRStoreConnection connection = Util.getStoreConnection(destinationFeature);
    if (connection != null){
     String connectionName = Util.getStoreConnectionName(connection);
     // Deferred with both nodes null; processDeferredLineageLinks later sets the source from
     // basedFeature and the destination from destinationFeature.
     if (this.getSupplierConnection(connectionName) != null){
      LineageProfileLink link = new LineageProfileLink(null, null, clientProcessNames, clientTransformationNames, supplierProcessNames, supplierTransformationNames, currentLinkType);
      link.setDatabaseOperation(this.getProcessNode(map));
      link.setTransformation(this.getTransformationNode(map));
      link.setSynonymChains(flattenSynonymChains(synonymChains));
      DeferredLineageProfileLink deferredLink = this.createDeferredLineageLink(basedFeature, destinationFeature, link);
      this.deferredLinks.add(deferredLink);
     }
    } else {
    
     ProfiledObject destinationProfiledObject = this.getValidProfileObjectWithRedirection(destinationFeature);
     
     if (destinationProfiledObject != null){
      
      // The direct link is emitted only when neither end needs a connection; a based feature
      // behind a store connection defers the link with the destination already set.
      MIRStoreConnection basedConnection = Util.getStoreConnection(basedFeature);
      if (basedConnection == null){
       ProfiledObject basedProfiledObject = this.getValidProfileObjectWithRedirection(basedFeature);
       if (basedProfiledObject != null){   
        LineageProfileLink lineageLink = new LineageProfileLink (basedProfiledObject, destinationProfiledObject, clientProcessNames, clientTransformationNames, supplierProcessNames, supplierTransformationNames, currentLinkType);
        lineageLink.setDatabaseOperation(this.getProcessNode(map));
        lineageLink.setTransformation(this.getTransformationNode(map));
        lineageLink.setSynonymChains(flattenSynonymChains(synonymChains));
        processor.process(lineageLink);
       } 
      } else {
       LineageProfileLink lineageLink = new LineageProfileLink (null, destinationProfiledObject, clientProcessNames, clientTransformationNames, supplierProcessNames,supplierTransformationNames, currentLinkType);
       lineageLink.setDatabaseOperation(this.getProcessNode(map));
       lineageLink.setTransformation(this.getTransformationNode(map));
       lineageLink.setSynonymChains(flattenSynonymChains(synonymChains));
       DeferredLineageProfileLink deferredLink = this.createDeferredLineageLink(basedFeature, destinationFeature, lineageLink);
       this.deferredLinks.add(deferredLink);
      }
      
     } else {
      //we need a transitive feature mapping ...
      this.processLineageLinkDestinationFeatures( processor, basedFeature,  destinationFeature, visitedFeatures,  clientProcessNames,  clientTransformationNames, supplierProcessNames,  supplierTransformationNames, synonymChains,  currentLinkType);
     }
    }    
   }
   // Six pops undo the six pushes made for this map, restoring the stacks for the next sibling
   // map.
   clientProcessNames.pop();
   clientTransformationNames.pop();
   supplierProcessNames.pop();
   supplierTransformationNames.pop();
   synonymChains.pop();
   synonymChains.pop();
  }
  
  //control 
  
  maps = feature.getControlOfFeatureMapIterator();
  
  
  while(maps.hasNext()){
   MIRFeatureMap map = maps.next();
   MIRFeature destinationFeature = map.getDestinationFeature();
   // True for a condition whose control map points to a feature of the same classifier. In that
   // case the classifier-level operations and synonyms are neither pushed nor popped for the map,
   // and both steps must test the same flag to keep the stacks balanced.
   boolean dualStoreRefResolution = (feature instanceof MIRCondition) && (destinationFeature != null) && (destinationFeature.getClassifier() == feature.getClassifier()); 
   this.addFeatureOperations(map, clientProcessNames,  clientTransformationNames);
   if (!dualStoreRefResolution){
    this.addClassifierOperations(map.getClassifierMap(), supplierProcessNames, supplierTransformationNames);
    this.addClassifierSynonyms(map.getClassifierMap(), synonymChains, true);
    this.addClassifierSynonyms(map.getClassifierMap(), synonymChains, false);
   } 
   
   if (destinationFeature != null){
    
    MIRStoreConnection connection = Util.getStoreConnection(destinationFeature);
    if (connection != null){
     String connectionName = Util.getStoreConnectionName(connection);
     if (this.getSupplierConnection(connectionName) != null){
      LineageProfileLink link = new LineageProfileLink(null, null, clientProcessNames, clientTransformationNames, supplierProcessNames, supplierTransformationNames, ProfileLink.LINK_TYPE.CONTROL_LINEAGE);      
      link.setDatabaseOperation(this.getProcessNode(map));
      link.setTransformation(this.getTransformationNode(map));
      link.setSynonymChains(flattenSynonymChains(synonymChains));
      DeferredLineageProfileLink deferredLink = this.createDeferredLineageLink(basedFeature, destinationFeature, link);
      this.deferredLinks.add(deferredLink);
     }
    } else { 
     
     ProfiledObject destinationProfiledObject = this.getValidProfileObjectWithRedirection(destinationFeature);
     // A valid control destination is always deferred with only the destination set, whatever the
     // based feature's connection; the source is resolved in the deferred pass.
     if (destinationProfiledObject != null){
    
      LineageProfileLink controlLineageLink = new LineageProfileLink (null, destinationProfiledObject, clientProcessNames, clientTransformationNames, supplierProcessNames, supplierTransformationNames, ProfileLink.LINK_TYPE.CONTROL_LINEAGE);
      controlLineageLink.setDatabaseOperation(this.getProcessNode(map));
      controlLineageLink.setTransformation(this.getTransformationNode(map));
      controlLineageLink.setSynonymChains(flattenSynonymChains(synonymChains));
      DeferredLineageProfileLink deferredLink = this.createDeferredLineageLink(basedFeature, destinationFeature, controlLineageLink);
      this.deferredLinks.add(deferredLink);
     
     } else {
      // Unresolved control destinations are walked through transitively with CONTROL_LINEAGE
      // passed down.
      this.processLineageLinkDestinationFeatures( processor, basedFeature,  destinationFeature, visitedFeatures,  clientProcessNames,  clientTransformationNames, supplierProcessNames,  supplierTransformationNames, synonymChains,  ProfileLink.LINK_TYPE.CONTROL_LINEAGE);
     }
    }
   }
   clientProcessNames.pop();
   clientTransformationNames.pop();
   if (!dualStoreRefResolution){    
    supplierProcessNames.pop();
    supplierTransformationNames.pop();
    synonymChains.pop();
    synonymChains.pop();
   }     
  }
 }
	
	/**
	 * Pushes one entry per stack, possibly empty, so callers can pop unconditionally.
	 */
	private void addFeatureOperations( MIRFeatureMap map, Stack<String> clientProcessNames, Stack<String> clientTransformationNames){
	 this.pushNonEmptyString(map.getOperation(), clientProcessNames);  
  this.pushNonEmptyString(map.getDescription(), clientTransformationNames);  
	}
	
	
	private void addClassifierOperations( MIRClassifierMap map, Stack<String> supplierProcessNames, Stack<String> supplierTransformationNames){
	 this.pushNonEmptyString(map.getOperation(), supplierProcessNames);  
  this.pushNonEmptyString(map.getDescription(), supplierTransformationNames);  
	}
	
	
	/**
	 * Despite the name, it pushes an empty string for null and pushes empty strings as they are.
	 * Every call therefore adds exactly one element, which the fixed pop counts rely on.
	 */
	protected void pushNonEmptyString(String str, Stack<String> stack){
	 if (str == null){
	  str = "";
	 }
	 stack.push(str);
	}
	
	
	/**
	 * The flag picks the property read: source synonyms when true, destination synonyms when
	 * false. The result is pushed even when empty.
	 */
	private void  addClassifierSynonyms( MIRClassifierMap map, Stack<List<SynonymChain>> synonymChains, boolean source) throws MIRException {
	 MIRModel model = map.getRootModel();	
	 List<SynonymChain> chains = this.getSynonymChains(model, map, source ? "SourceSynonyms" : "DestinationSynonym");
	 
	 synonymChains.push(chains);
	}
	
	/**
	 * Reads the synonym property of the owner. CRLF separates chains and U+2028 separates element
	 * ids within a chain. For example, a value "a" U+2028 "b" CRLF "c" gives two chains, [a, b]
	 * and [c]. Ids that do not parse, do not resolve in a store model, or are not profiled are
	 * skipped, but their chain is still added, possibly empty.
	 */
	private List<SynonymChain> getSynonymChains(MIRModel model, MIRElement owner, String synonymPropertyName) throws MIRException{
	 List<SynonymChain> chains = new ArrayList<SynonymChain>();
	
	 MIRPropertyType synonymType = MIRUdpLib.fetchPropertyType( model, owner.getElementType(), synonymPropertyName, (byte)0, "Synonym Lineage", "", "SQL_VARCHAR", false, null);
	
	 if (synonymType != null){
	  String synList = MIRUdpLib.getPropertyValueValue(synonymType, owner);
	  if (synList != null){
	   if (!synList.isEmpty()){
	    String list[] = synList.split("\r\n");
	    if (list != null){
	     for (String chain : list){
	      String element_ids[] = chain.split("\u2028");
	      SynonymChain synonymChain = new SynonymChain();
	      if (element_ids != null){
	       for (String element_id : element_ids){
	        SynonymIdentifier identity = SynonymIdentifier.parse(element_id);
	        if (identity != null){
	         // Only store models are searched, so chains from any other model type stay empty.
	         if (model instanceof MIRStoreModel){
	          MIRNamespaceElement element = Util.lookupSynonymObject((MIRStoreModel) model, identity);
	          if (element != null){
	           ProfiledObject profiledElement = profiler.getObject(element);
	            if (profiledElement != null){
	            synonymChain.addElement(profiledElement);
	           }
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
	 } 
	 
	 return chains;
	}
	
	/**
	 * Turns the stack of chain lists into one list per chain, in stack order from the first push
	 * upward. For example, lists [c1, c2] and [c3] give three element lists.
	 */
	private List<List<ProfiledObject>> flattenSynonymChains(Stack<List<SynonymChain>> chains){
	 List<List<ProfiledObject>> flatChains = new ArrayList<List<ProfiledObject>> ();
	 Iterator<List<SynonymChain>> i1 = chains.iterator();
	 while (i1.hasNext()){
	  List<SynonymChain> chainList = i1.next();
	  Iterator<SynonymChain> i2 = chainList.iterator();
	  while(i2.hasNext()){
	   SynonymChain chain = i2.next();
	   flatChains.add(chain.getElements());
	  }
	 }
	 return flatChains;
	}
	
	
	/**
	 * The operation comes from the map's classifier map; null when there is none or it is not
	 * profiled.
	 */
	private ProfiledObject getProcessNode(MIRFeatureMap map) throws MIRException{
	 MIROperation operation = map.getClassifierMap().getDatabaseOperation();
	 if (operation != null){
	  return this.profiler.getObject(operation);
	 } else return null;
	}
	
	/**
	 * Same lookup for the classifier map's transformation.
	 */
	private ProfiledObject getTransformationNode(MIRFeatureMap map) throws MIRException{
	 MIRTransformation transformation = map.getClassifierMap().getTransformation();
	 if (transformation != null){
	  return this.profiler.getObject(transformation);
	 } else return null;
	}
	
	/**
	 * Resolves deferred links against one supplier connection using its stitching and the
	 * supplier's profiler. A link is re-queued after each endpoint is set: source first, then
	 * destination. It is emitted once both are present. Links belonging to other connections are
	 * parked in unmapped and restored at the end for a later call.
	 */
	public void processDeferredLineageLinks(MIRConnection conn, Stitching stitching, SubModelProfiler supplierProfiler, ProfileLinkProcessor processor) throws MIRException {
	 
	 boolean dirStructure = conn.getSupplierStoreContent().getConnectionOfDirectoryStructureModel() != null;
   boolean reconcile = this.profiler.getOptions().isMergeExternalConnections();
   // Supplier endpoints replace local ones only when the supplier content has a
   // directory-structure connection and the merge option is on.
   boolean mergeExternalConnections = (dirStructure && reconcile);
   
   StitchingResults stitchingResults = new StitchingResults(conn.getName(), stitching );
   Queue<DeferredLineageProfileLink> unmapped = new LinkedList<DeferredLineageProfileLink>();
   
   while(!this.deferredLinks.isEmpty()){
    DeferredLineageProfileLink deferredLink = this.deferredLinks.remove();
    
    LineageProfileLink link = deferredLink.getLink();
 
    // A link with no database operation, in content of this element type, takes the supplier's
    // stored procedure whose operation id equals the content's native id, when one is indexed.
    if ( (link.getDatabaseOperation() == null) && (this.content.getElementType() == 283 ) ){
     String nativeId = this.content.getNativeId();
     if (!nativeId.isEmpty()){
      if (supplierProfiler != null){
       MIRStoredProcedure operation = supplierProfiler.getOperationById(nativeId);
       if (operation != null){
        ProfiledObject o = this.profiler.getObject(operation);
        link.setDatabaseOperation(o);
       }
      }
     }
    } 
    
    if ( (link.getSourceNode() == null) || (link.getDestinationNode() == null) ){
     if (link.getSourceNode() == null){
      ObjectIdentifier sourceIdentity = deferredLink.getSource();
      MIRObject sourceObject = profiler.getMIRObject(sourceIdentity);
      ProfiledObject prSourceObject = this.getValidProfiledObject(sourceObject);
      // The source is not profiled locally. If it lies behind this connection, one copy is queued
      // for each stitched supplier object valid in the supplier profiler. With no store
      // connection, the link is dropped.
      if (prSourceObject == null){
       MIRStoreConnection sourceConn = Util.getStoreConnection(sourceObject);
       if (sourceConn != null){        
        if (this.matchesCurrentConnection(sourceConn, conn)){
         List<MIRObject> suppliers = stitchingResults.getSuppliers(sourceObject);
         if (suppliers != null){
          Iterator<MIRObject> i1 = suppliers.iterator();
          while(i1.hasNext()){
           MIRObject supplier = i1.next();
           ProfiledObject prSupplier = supplierProfiler.getValidProfiledObject(supplier);
           if (prSupplier != null){  
            DeferredLineageProfileLink subDeferredLink = new DeferredLineageProfileLink(deferredLink);
            LineageProfileLink sublink = subDeferredLink.getLink();
            sublink.setSourceNode(prSupplier);
            this.deferredLinks.add(subDeferredLink);
           }
          }
         }
        } else {
         // Behind a different connection, so the link is kept for the call that handles that
         // connection.
         unmapped.add(deferredLink);
        }
       }
      } else {        
       MIRStoreConnection sourceConn = Util.getStoreConnection(sourceObject);
       if (sourceConn != null){
        if (this.matchesCurrentConnection(sourceConn, conn)){
         List<MIRObject> suppliers = stitchingResults.getSuppliers(sourceObject);
         if (suppliers != null){
          Iterator<MIRObject> i1 = suppliers.iterator();
          while(i1.hasNext()){
           MIRObject supplier = i1.next();
           ProfiledObject prSupplier = supplierProfiler.getValidProfiledObject(supplier);
           if (prSupplier != null){ 
            // With merging, each valid stitched supplier becomes a separate source. For example,
            // three stitched columns with two valid give two links. Without merging, one copy
            // keeps the local source, and the break stops after the first valid supplier.
            if (mergeExternalConnections){
             DeferredLineageProfileLink subDeferredLink = new DeferredLineageProfileLink(deferredLink);
             LineageProfileLink sublink = subDeferredLink.getLink();
             sublink.setSourceNode(prSupplier);
             this.deferredLinks.add(subDeferredLink);
            } else {
             DeferredLineageProfileLink subDeferredLink = new DeferredLineageProfileLink(deferredLink);
             LineageProfileLink sublink = subDeferredLink.getLink();
             sublink.setSourceNode(prSourceObject);
             this.deferredLinks.add(subDeferredLink);
             break; // the same link for every supplier
            }
           }
          }
         }
        } else {   
         unmapped.add(deferredLink);
        }
       } else {
        // Valid locally and not behind any connection: the source is set in place and the same
        // link is re-queued to resolve its destination.
        link.setSourceNode(prSourceObject);
        this.deferredLinks.add(deferredLink);
       }
      }
     } else        
     if (link.getDestinationNode() == null){
      ObjectIdentifier destinationIdentity = deferredLink.getDestination();
      MIRObject destinationObject = profiler.getMIRObject(destinationIdentity);
      ProfiledObject prDestinationObject = this.getValidProfiledObject(destinationObject);
      if (prDestinationObject == null){
       MIRStoreConnection storeConnection = Util.getStoreConnection(destinationObject);
       if (storeConnection != null){        
        if (this.matchesCurrentConnection(storeConnection, conn)){
         List<MIRObject> suppliers = stitchingResults.getSuppliers(destinationObject);
         if (suppliers != null){
          Iterator<MIRObject> i1 = suppliers.iterator();
          while(i1.hasNext()){
           MIRObject supplier = i1.next();
           ProfiledObject prSupplier = supplierProfiler.getValidProfiledObject(supplier);
           if (prSupplier != null){  
            DeferredLineageProfileLink subDeferredLink = new DeferredLineageProfileLink(deferredLink);
            LineageProfileLink sublink = subDeferredLink.getLink();
            sublink.setDestinationNode(prSupplier);
            this.deferredLinks.add(subDeferredLink);
           }
          }
         }
        } else {
         unmapped.add(deferredLink);
        }
       }
      } else {        
       MIRStoreConnection storeConnection = Util.getStoreConnection(destinationObject);
       if (storeConnection != null){
        if (this.matchesCurrentConnection(storeConnection, conn)){
         List<MIRObject> suppliers = stitchingResults.getSuppliers(destinationObject);
         if (suppliers != null){
          Iterator<MIRObject> i1 = suppliers.iterator();
          while(i1.hasNext()){
           MIRObject supplier = i1.next();
           ProfiledObject prSupplier = supplierProfiler.getValidProfiledObject(supplier);
           if (prSupplier != null){ 
            if (mergeExternalConnections){
             DeferredLineageProfileLink subDeferredLink = new DeferredLineageProfileLink(deferredLink);
             LineageProfileLink sublink = subDeferredLink.getLink();
             sublink.setDestinationNode(prSupplier);
             this.deferredLinks.add(subDeferredLink);
            } else {
             DeferredLineageProfileLink subDeferredLink = new DeferredLineageProfileLink(deferredLink);
             LineageProfileLink sublink = subDeferredLink.getLink();
             sublink.setDestinationNode(prDestinationObject);
             this.deferredLinks.add(subDeferredLink);
             break; // the same link for every supplier
            }
           }
          }
         }
        } else {   
          unmapped.add(deferredLink);
        }
       } else {
        link.setDestinationNode(prDestinationObject);
        this.deferredLinks.add(deferredLink);
       }
      }
     }
    } else {
     // Both ends are known, so the link leaves the queue for good.
     processor.process(link);
    }
   }
   
   // Links for other connections go back into the queue only after the loop, so they are not
   // revisited within this call.
   this.deferredLinks.addAll(unmapped);
   
 }
	
	private MIRStoredProcedure getOperationById(String nativeId){
	 return this.operationsById.get(nativeId);
	}	
	
	/**
	 * Matches purely by exact equality between the store connection's name and the current
	 * connection's name.
	 */
	private boolean matchesCurrentConnection(MIRStoreConnection connection, MIRConnection current){
	 String connName = Util.getStoreConnectionName(connection);
	 if (connName.equals(current.getName())){    
	  return true;
	 } else return false;
	}
	
	@Override
	public String toString(){
	 return "SubModelProfiler ["+ this.content.getName() + "]" ;
	}

}
