// Stand-in for the MIR SDK's metamodel root (MITI.sdk.MIR_Object): the element type ids and the type hierarchy.
package MITI.sdk;

import MITI.MIRException;

import java.util.HashMap;
import java.util.Map;

public abstract class MIR_Object {

	/**
	 * Element type ids of the MIR classes that the stand-in holds; a type's super types are those of its Java super classes.
	 */
	private static final String[] TYPES = {
		"2 MIRModelObject", "3 MIRElement", "4 MIRNamespaceElement", "5 MIRClassifier", "7 MIRDataSet", "8 MIRFilter",
		"9 MIRSynonym", "14 MIRDataAttribute", "15 MIRConnectionDataAttribute", "16 MIRCondition", "17 MIRArgument",
		"18 MIRLevelAttribute", "19 MIRNamespace", "20 MIRPackage", "21 MIRDataPackage", "22 MIRConnectionDataPackage",
		"23 MIRSystemPackage", "24 MIROperation", "25 MIRTransformation", "26 MIRClassifierMap", "27 MIRFeatureMap",
		"28 MIRSummaryMap", "29 MIRElementMap", "30 MIRJoinRelationship", "31 MIRConnection", "32 MIRStoreContent",
		"33 MIRFolder", "34 MIRStoreModel", "35 MIRMetadataOrigin", "36 MIRPropertyValue", "67 MIRStoredProcedure",
		"77 MIRFeature", "124 MIRReportItem", "125 MIRReportField", "159 MIRContent", "216 MIRStoreConnection",
		"218 MIRModel", "283 MIRDiRuntimeContent", "286 MIRDirectoryStructureModel" };

	private static final Map<Short, Class<?>> CLASS_OF_TYPE = new HashMap<Short, Class<?>>();
	private static final Map<Class<?>, Short> TYPE_OF_CLASS = new HashMap<Class<?>, Short>();

	static {
		for (String type : TYPES) {
			String[] idAndName = type.split(" ");
			try {
				Class<?> c = Class.forName(MIR_Object.class.getPackage().getName() + "." + idAndName[1], false, MIR_Object.class.getClassLoader());
				CLASS_OF_TYPE.put(Short.valueOf(idAndName[0]), c);
				TYPE_OF_CLASS.put(c, Short.valueOf(idAndName[0]));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Visits objects depth first; see {@link MIRObject#depthTraversal(MIRTraversalOperation)}.
	 */
	public interface MIRTraversalOperation {
		boolean traverse(MIRObject object) throws MIRException;

		void pre_process(MIRObject object, boolean toBeTraversed) throws MIRException;

		void post_process(MIRObject object) throws MIRException;
	}

	/**
	 * Answers whether an element type is the super type or one of its sub types.
	 */
	public static boolean isInstanceOf(short type, short superType) {
		Class<?> c = CLASS_OF_TYPE.get(type);
		Class<?> s = CLASS_OF_TYPE.get(superType);
		return c != null && s != null && s.isAssignableFrom(c);
	}

	static Class<?> classOf(String className) {
		for (Class<?> c : TYPE_OF_CLASS.keySet()) {
			if (c.getSimpleName().equals(className)) {
				return c;
			}
		}
		return null;
	}

	public short getElementType() {
		return TYPE_OF_CLASS.get(getClass());
	}
}
