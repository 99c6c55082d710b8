package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRLevelAttribute;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIR_Object;
import MITI.sdk.profiles.impl.memory.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 *
 * Summarizes a cube (OLAP) model
 *
 */
public class ModelSummary {

	private MIRStoreModel model;

	private class ModelTraversal implements MIR_Object.MIRTraversalOperation{

		private List<MIRFeature> features = new ArrayList<MIRFeature>();

		public List<MIRFeature> getFeatures(){
			return features;
		}

		@Override
		public void post_process(MIRObject object) throws MIRException {
		}

		@Override
		public void pre_process(MIRObject object, boolean isFirstVisit) throws MIRException {
			if( object instanceof MIRFeature ){
				features.add( (MIRFeature)object );
			}
		}

		@Override
		public boolean traverse(MIRObject object) throws MIRException {
			//element types whose contents are not traversed
			switch( object.getElementType() ){
			case 11:
			case 76:
			case 78:
			case 90:
			case 92:
			case 108:
			case 112:
				return false;
			}

			return true;
		}

	}

	/**
	 * A TreeMap keyed by MIRObject, so keys follow MIRObject's natural ordering.
	 */
	private Map<MIRObject,Set<ProfiledObjectWithParent>> map = new TreeMap<MIRObject, Set<ProfiledObjectWithParent>>();


	public ModelSummary( MIRStoreModel model ) throws MIRException{
		this.model = model;
	}

	/**
	 * Null for objects with no entry.
	 */
	public Set<ProfiledObjectWithParent> getSources( MIRObject object ){
		return map.get(object);
	}


	/**
	 *
	 * @param mirObject The object for which sources are wanted.
	 * @return The supplier objects/features of the passed object, as defined
	 * in a cube model.
	 */
	private static Set<MIRObject> getDirectSources( MIRObject mirObject ) {
		// A level attribute takes its sources from its dimension attribute. A null dimension
		// attribute gives an empty set.
		if( mirObject instanceof MIRLevelAttribute )
			mirObject = ((MIRLevelAttribute)mirObject).getDimensionAttribute();

		Set<MIRObject> set = new HashSet<MIRObject>();

		if( mirObject instanceof MIRFeature ){
			Iterator<MIRFeatureMap> iter2 = ((MIRFeature)mirObject).getDestinationOfFeatureMaps().iterator();
			while( iter2.hasNext() ){
				MIRFeatureMap fmap = iter2.next();
				set.addAll( fmap.getSourceFeatures() );
			}
		}

		// An object that is both a feature and an element collects both kinds of suppliers.
		if( mirObject instanceof MIRElement ){
			Iterator<MIRElementMap> iter2 = ((MIRElement)mirObject).getClientOfElementMaps().iterator();
			while( iter2.hasNext() ){
				MIRElementMap emap = iter2.next();
				set.addAll( emap.getSupplierElements() );
			}
		}

		return set;
	}

	/**
	 * Collects a set of "ultimate" suppliers of this feature.  This is
	 * the list of objects providing a path through feature maps or dimension
	 * attributes to the objects bound to a store connection.
	 *
	 * @param objects A list of objects
	 * @param result Output parameter, for ultimate sources, must not be null.
	 * @param visited List of visited objects
	 */
	private static void getUltimateSources( Set<MIRObject> objects, Set<MIRObject> result, Set<MIRObject> visited ){
		// An object is marked visited before recursing, so map cycles end. Leaves are not marked,
		// but result is a set, so repeats add nothing. Example: A from B, B from C, and C with no
		// maps but a store connection gives {C}. If C has no store connection the result is empty.
		Iterator<MIRObject> iter = objects.iterator();

		while( iter.hasNext() ){
			MIRObject object = iter.next();

			if( visited.contains( object ) ){
				continue;
			}

			Set<MIRObject> list = getDirectSources(object);

			if( list.isEmpty() ){
				//if it is connected to a store, return it
				if( Util.getStoreConnection( object ) != null )
					result.add( object );

			}else{
				visited.add( object );
				getUltimateSources( list, result, visited );
			}
		}
	}

	private static Set<MIRObject> getUltimateSources( MIRObject startObject ){
		TreeSet<MIRObject> set = new TreeSet<MIRObject>();
		Set<MIRObject> objs = new TreeSet<MIRObject>();
		objs.add( startObject );
		getUltimateSources( objs, set, new TreeSet<MIRObject>() );
		return set;
	}

	/**
	 * Must run after the iterator holds all stitching results, since sources are resolved through
	 * getMasterProfiledObjects.
	 */
	public void buildSummary( DirectoryContentLinkIterator dirIter ) throws MIRException{
		ModelTraversal mt = new ModelTraversal();

		model.depthTraversal( mt );

		List<MIRFeature> features = mt.getFeatures();

		//get the source array(s) for each feature
		for( MIRFeature feature : features ){
			//the ultimate source objects of the feature
			Set<MIRObject> featureSources = getUltimateSources( feature );

			// Features with no ultimate sources still get an entry, an empty set.
			Set<ProfiledObjectWithParent> list = new TreeSet<ProfiledObjectWithParent>();

			for( MIRObject src : featureSources ){
				List<ProfiledObjectWithParent> sub = dirIter.getMasterProfiledObjects( src );
				if( sub != null )
					list.addAll( sub );
			}

			map.put( feature, list );

			// A condition's filter classifier maps to the same set instance as the condition. A
			// later condition with the same filter overwrites that entry.
			if( feature instanceof MIRCondition ){
				MIRClassifier classifier = ((MIRCondition)feature).getClassifier();
				if( classifier instanceof MIRFilter )
					map.put( classifier, list );
			}
		}
	}

}
