package MITI.sdk.profiles;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;

import java.util.Iterator;

/**
 * Interface which defines the API exposed by a profile processor.
 */
public interface Profiler {

    /**
     * The storage type for a profiled model.
     */
    public enum StoreType
    {
        /**
         * These are the values getStoreType returns for a connection. Add new values at the end,
         * because inserting or reordering shifts ordinal() for any code that stores it.
         */
        RELATIONAL, OLAP, FILE, LOGICAL, REPORT
    }

    //*************************
    // API
    //*************************

    /**
     * Creates an iterator over the links within the profile, starting at the specified object.
     *
     * @param entity - the object at which to start iterating
     * @return an iterator over links within the profile
     * @throws MIRException
     */
    public Iterator<ProfileLink> createIterator(ProfiledObject entity) throws MIRException;

    /**
     * A blocking method which iterates over links within a profile, and exports them to the specified ProfileLinkProcessor.
     *
     * @param entity - the object at which to start iterating
     * @param linkProcessor
     * @throws MIRException
     */
    public void iterate(ProfiledObject entity, ProfileLinkProcessor linkProcessor) throws MIRException;
    /**
     * Counterpart of setRootProfile(int), which selects the profile by number instead of taking a
     * MIRProfile.
     */
    public MIRProfile getRootProfile();

	/**
	 * Returns the profile's unique identity for the ProfiledObject.
	 *
	 * @param profiledEntity
	 * @throws MIRException
	 */
    public String getProfiledObjectIdentity(ProfiledObject profiledEntity) throws MIRException;
	/**
	 * Returns the profile's object identity for the ProfiledObject.
	 *
	 * @param profiledEntity
	 * @throws MIRException
     * @deprecated
	 */
	@Deprecated
	public String getObjectIdentity(ProfiledObject profiledEntity) throws MIRException;

    /**
	 * Returns whether the identity of the objects of a type is repeatable (persistent across results from MIR) or not (random result)
	 *
	 * @param profiledEntity - entity to query
	 * @throws MIRException
     * @deprecated
	 */
    @Deprecated
	public boolean isRepeatableIdentity(ProfiledObject profiledEntity) throws MIRException;

    /**
     * Returns all attributes associated with a profiled object.
     *
     * @param profiledEntity - entity from which to retrieve attributes
     * @return an array of ProfileAttributes corresponding to the ProfiledObject's attributes
     * @throws MIRException
     */
    public ProfiledAttribute[] getAttributes(ProfiledObject profiledEntity) throws MIRException;

    /**
     * Returns all nodes connected to the specified node by a profile link (reverse or otherwise)
     *
     * @param profiledEntity - entity from which to retrieve links
     * @return an array of ProfiledObjects corresponding to the ProfiledObject's linked nodes
     * @throws MIRException
     */
    public ProfiledObject[] getLinks(ProfiledObject profiledEntity) throws MIRException;

	/**
	 * Returns the root object of a model or data package
     *
	 * @param profiledEntity - entity from which to retrieve the root
	 * @return a ProfiledObject representing the requested Model or DataPackage root object
	 * @throws MIRException
	 */
	public ProfiledObject getRootModel(ProfiledObject profiledEntity) throws MIRException;

    /**
     * Returns an array of ProfiledObjects representing the path from the start node to the end node (reverse or otherwise).
     *
     * @param start - the start node
     * @param end - the end node
     * @return an array of ProfiledObjects connecting start to end
     * @throws MIRException
     */
    public ProfiledObject[] getObjectPath(ProfiledObject start, ProfiledObject end) throws MIRException;

	/**
	 * Returns a the ProfiledObject parent of the object passed in.
	 *
	 * NOTE: Not all profiled objects have a parent.
     *
     * @param target - the ProfiledObject for whose parent is to be returned
	 * @return the ProfiledObject parent
	 * @throws MIRException
	 */
	public ProfiledObject getParent(ProfiledObject target) throws MIRException;

	/**
	 * Returns the MIRProfileEntity representation of a ProfiledObject
     *
     * @param object - the ProfiledObject for whose ProfileEntity is to be returned
	 * @return the MIRProfileEntity for the given ProfiledObject
	 * @throws MIRException
	 */
	@SuppressWarnings("rawtypes")
    public MIRProfileEntity getProfileEntity(ProfiledObject object) throws MIRException;

	/**
	 * Returns the MIRProfileGroup representation of a ProfiledObject
     *
     * @param profiledEntity - the ProfiledObject for whose MIRProfileGroup is to be returned
	 * @return the MIRProfileGroup for the given ProfiledObject
	 * @throws MIRException
	 */
	public MIRProfileGroup getProfileGroup(ProfiledObject profiledEntity) throws MIRException;

	//*************************
	// SPI
	//*************************

	// Returns the underlying MIRObject for the given identifier; use with caution.
	public MIRObject getMIRObject(ObjectIdentifier moi) throws MIRException;

    /**
     * Returns an ObjectDefinition for the given MIRObject.
     *
     * @param profiledEntity - the MIRObject for whose ObjectDefinition is to be returned
     * @return the ObjectDefinition for the given MIRObject.
     */
    public ObjectDefinition getObjectDefinition(MIRObject profiledEntity) ;

    /**
	 * Returns the ProfiledObject which is the classifier of the provided ProfiledObject
     *
     * @param profiledEntity - the ProfiledObject for whose classifier is to be returned
     * @return the classifier for the given ProfiledObject
	 * @throws MIRException
	 */
    public ProfiledObject getClassifier(ProfiledObject profiledEntity) throws MIRException;

    /**
	 * Return the DataPackage that is owner of the connection.
	 * @param node - the node for whose reference the data package is returned
	 * @throws MIRException
	 */
    public ProfiledObject getDataPackage(ProfiledObject node) throws MIRException;

    /**
	 * Return boolean on whether the object is a connection
     *
	 * @param dataObject - the object to check
	 * @throws MIRException
	 */
    public boolean isConnection(ProfiledObject dataObject) throws MIRException;

	/**
	 * Like the other per-object queries, this may throw MIRException, so callers must handle
	 * failure rather than treat it as a plain flag read.
	 */
	public boolean isCaseSensitive(ProfiledObject  entity) throws MIRException;

    /**
	 * Returns the root object.
	 */
    public ProfiledObject getRootObject() ;
	/**
	 * Returns whether the object is temporary.
     *
	 * @param dataObject
	 * @throws MIRException
	 */
    public boolean isTemporary(ProfiledObject dataObject) throws MIRException;
	/**
	 * Returns the storage type of the given connection.
     *
     * @param connection
	 * @throws MIRException
	 */
    public StoreType getStoreType(ProfiledObject connection) throws MIRException;
	/**
	 * Deprecated. ProfilerOptions carries the same skip-OLAP flag, applied through setOptions.
	 */
	@Deprecated
	public void setSkipOverOlapModels(boolean newValue) ;

	/**
	 * Returns the native id of the given object.
	 */
	public String getNativeId(ProfiledObject  entity) throws MIRException;

	// Selects the root profile to use.
	public void setRootProfile(int  profile) throws MIRException;


	/**
	 * Returns the report item parent of a report item e.g. attribute function
	 */
	public ProfiledObject getReportItemParent(ProfiledObject  entity) throws MIRException;

	public ProfiledObject getSynonymTargetSchema(ProfiledObject  entity) throws MIRException;

    public String getChecksum(ProfiledObject entity) throws MIRException;

	/**
	 * Set the profiler options, which will act as overrides to some default SDK behaviour.
     */
	public void setOptions(ProfilerOptions options);

}
