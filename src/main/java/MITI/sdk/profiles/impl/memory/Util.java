/*
 * Static helpers that resolve model objects to their store connection and look up synonyms.
 * getStoreConnection dispatches on the runtime type of its argument and often recurses, moving
 * from features, maps, datasets and stored procedures toward a classifier or package that holds
 * the connection; getConnectionPackage picks the package for a classifier. getStoreConnectionName
 * chooses the name to show for a connection, and lookupSynonymObject resolves a parsed
 * SynonymIdentifier inside a store model.
 */
package MITI.sdk.profiles.impl.memory;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionElement;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;

import java.util.Iterator;

/**
 * Utility methods.
 */
public
class Util
{
    /**
     * Find MIRStoreConnection from MIRObject.
     * 
     * @param mirObj {@link MIRObject} input.
     * @return MIRStoreConnection found on {@link MIRObject}
     *         hierarchy (up), else null.
     */
    public static MIRStoreConnection
    getStoreConnection(MIRObject mirObj){
        if (mirObj == null) {
            return null;
        }
        // The instanceof tests run in this order and the first match wins, so an object of several
        // of these types takes the earliest branch; an unlisted type yields null.
        if (mirObj instanceof MIRConnectionElement) {
            return ((MIRConnectionElement)mirObj).getStoreConnection();
        } else if (mirObj instanceof MIRConnectionNamespace) {
            MIRObject ancestor = mirObj.getParent() ;
            // Climbs parents until a MIRStoreConnection appears; reaching the root leaves ancestor
            // null, and casting null returns null.
            for ( ; ancestor != null && !(ancestor instanceof MIRStoreConnection)
                    ; ancestor = ancestor.getParent()) {
                // no body
                ;
            }
            return (MIRStoreConnection)ancestor;
        } else if (mirObj instanceof MIRFeature) {
            // A feature resolves through its owning classifier, which may recurse again through
            // the classifier branches.
            return getStoreConnection(((MIRFeature)mirObj).getClassifier());
        } else if (mirObj instanceof MIRConnectionClassifier) {
            return ((MIRConnectionClassifier)mirObj).getStoreConnection();
        } else if (mirObj instanceof MIRClassifier) {
            if (mirObj instanceof MIRDataSet) {
                MIRDataSet dataset = (MIRDataSet)mirObj; // to unclutter the if-statements
                // Preference of where to look for a data package is:
                //  1) parameters of the dataset
                //  2) result of dataset 
                //  3) connection models
                MIRStoredProcedure sproc = dataset.getParametersOfStoredProcedure();
                // A dataset tied to a stored procedure resolves only through that procedure, whose
                // namespace must be a MIRConnectionDataPackage for a non-null answer.
                if (sproc != null) {
                    return Util.getStoreConnection(sproc);
                }
                sproc = dataset.getResultOfStoredProcedure();
                if (sproc != null){
                    return Util.getStoreConnection(sproc);
                }
            }               
            // A null package from getConnectionPackage becomes a null result through the null
            // check at the top.
            return getStoreConnection(getConnectionPackage((MIRClassifier)mirObj));
        } else if (mirObj instanceof MIRStoredProcedure) {
            MIRNamespace nsp = ((MIRStoredProcedure)mirObj).getNamespace();
            if  ((nsp instanceof MIRConnectionDataPackage)) {
                return getStoreConnection(nsp);
            } else {
                return null;
            }
        } else if (mirObj instanceof MIRConnectionPackage) {
            return ((MIRConnectionPackage)mirObj).getStoreConnection();
        } else if (mirObj instanceof MIRStoreConnection) {
            return (MIRStoreConnection)mirObj;
        } else if (mirObj instanceof MIRClassifierMap) {
            // Maps resolve through their classifier; a feature map takes two hops, feature map to
            // classifier map to classifier.
            return getStoreConnection(((MIRClassifierMap)mirObj).getClassifier());
        } else if (mirObj instanceof MIRFeatureMap) {
            // This calls getStoreConnection recursively
            return getStoreConnection(((MIRFeatureMap)mirObj).getClassifierMap());
        } else {
            return null;
        }
    }
    
    /**
     * Find a MIRConnectionDataPackage model for a MIRClassifier
     * 
     * @param classifier {@link MIRClassifier} find package for
     *                   this classifier.
     * @return {@link MIRConnectionDataPackage} if found, else null.
     */
    private static MIRConnectionDataPackage
    getConnectionPackage(MIRClassifier classifier) {
        if (classifier == null) return null ;

        // Sources are tried in priority order: the direct connection data package, then the
        // namespace, then the first imported-by package that is a connection data package.
        MIRConnectionDataPackage cdp = classifier.getConnectionDataPackage() ;
        if (cdp != null) {
            return cdp ;
        }

        MIRNamespace nsp = classifier.getNamespace() ;
        if (nsp instanceof MIRConnectionDataPackage) {
            return (MIRConnectionDataPackage)nsp ;
        }

        // If the namespace of the laid down model was not a ConnectionDataPackage, then check if there is a ImportedByPackage connection
        Iterator importedByPackageIterator = classifier.getImportedByPackageIterator() ;
        while (importedByPackageIterator.hasNext()) {
            MIRPackage importedPackage = (MIRPackage)importedByPackageIterator.next() ;
            if (importedPackage instanceof MIRConnectionDataPackage) {
                return (MIRConnectionDataPackage)importedPackage ;
            }
        }

        return null ;
    }


    /*
     * Find and return the physical name when available, oitherwise return logical name
     */
    public static String
    getStoreConnectionName(MIRStoreConnection storeConnection) {
        // storeConnection and its physical name must be non-null, since both are dereferenced; an
        // empty physical name falls back to the logical name.
        if (storeConnection.getPhysicalName().isEmpty()) {
            return storeConnection.getName() ;
        } else {
            return storeConnection.getPhysicalName() ;
        }
    }

	public static MIRNamespaceElement 
	lookupSynonymObject(MIRStoreModel model, SynonymIdentifier synonymIdentifier) {

    	// synonymIdentifier must be non-null, yet SynonymIdentifier.parse returns null for names
    	// it cannot split.
    	String schemaName = synonymIdentifier.getSchemaName();
    	String objectName = synonymIdentifier.getObjectName();

    	MIRDataPackage dataPackage = model.getDataPackage(schemaName);

    	MIRNamespaceElement namespaceElement = null;
    	
    	if (dataPackage != null) {
    		namespaceElement = dataPackage.getNamespaceElement(objectName);
    		
    		// Directly owned elements win over imported ones of the same name; the result is null
    		// when the schema package is missing or neither lookup finds the object.
    		if (namespaceElement == null) {
    			namespaceElement = dataPackage.getImportedNamespaceElement(objectName);
    		}
    	}
    	
    	return namespaceElement;
	}

}
