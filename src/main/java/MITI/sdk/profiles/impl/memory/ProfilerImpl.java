/*
 * Exposes an in-memory MIR model cache as a tree of profiled objects. Each constructor loads or
 * receives the root model, then init builds a MemoryDataProvider and MIRProfiler over the cache
 * and resolves the root ProfiledObject. Queries map a ProfiledObject to its object definition,
 * look up the profile name registered for its model id in modelToProfile, and then either delegate
 * to MIRProfiler or read the underlying MIRObject from the cache. load and unload bring content
 * models in and out, and each load registers a profile, a checksum and lineage augmentation for
 * the new model. setOptions uses dataProvider, so it only works after construction, and
 * setRootProfile changes the profile chosen for content loaded afterwards.
 */
package MITI.sdk.profiles.impl.memory;

import MITI.MIRException;
import MITI.lineage.links.Links;
import MITI.lineage.links.ModelLineageAugmenter;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.messages.MIRProfilerPartnerSDK.PPSDK;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRJoinRelationship;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRSummaryMap;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRSystemPackage;
import MITI.sdk.MIR_Object;
import MITI.sdk.id.MIRSystemId;
import MITI.sdk.id.MIRSystemIdCache;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.MIRObjectCache;
import MITI.sdk.mix.checksum.FileChecksum;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.MIRProfilerOptions;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.sdk.profiles.impl.MIRProfiler;
import MITI.sdk.profiles.impl.memory.id.MIRObjectIdentityFactory;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.server.services.common.mir.ProfiledObjectDefinition;
import MITI.util.MachineInfo;
import MITI.util.VersionInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Implements the Profiler interface over an in-memory MIR model cache.  Deals with containers, groups and profiling one profile from within another.
 */
public abstract class ProfilerImpl implements Profiler {
	/**
	 * Created in init over dataProvider; attribute, link, path, parent and entity queries all
	 * delegate to it.
	 */
	private MIRProfiler profiler = null;
	/**
	 * The default end point for getObjectPath and the reference model for getParent;
	 * setRootProfile replaces it with an object resolved under the new profile.
	 */
	private ProfiledObject rootProfiledObject;
	private MIRMixCache cache;
	private MemoryDataProvider dataProvider;
	/**
	 * Per-model system identities read by getObjectIdentity and isRepeatableIdentity; unload
	 * removes the entries of the unloaded model.
	 */
	private MIRSystemIdCache systemIdCache = new MIRSystemIdCache();

	/**
	 * profile name to use with a modelId...can be null when the model loads
	 */
	private Map<Integer, String> modelToProfile = new TreeMap<Integer, String>();
	/**
	 * Checksum per model id, filled at construction and by load; getChecksum falls back to the
	 * content's model key when no entry exists.
	 */
	private Map<Integer, MixChecksum> modelToChecksum = new TreeMap<Integer, MixChecksum>();
	/**
	 * Read by getLinks(Integer); freeLinks stores null for a model id.
	 */
	private Map<Integer, Links> modelToLinks = new TreeMap<Integer, Links>();
	/**
	 * Holds a profile name, not an id; addContentProfile consults it for every content model
	 * loaded after setRootProfile.
	 */
	private String rootProfile = null;	// if not null, then use this profile for all profiling
	protected ProfilerOptions options= new ProfilerOptions();

	/**
	 * Lineage implementation switch; the model lineage augmenter is always used.
	 */
	private static final boolean newLinksImplementation= false;
	
	/**
	 * Creates a profiler for a root model.
	 * 
	 * @param model root model
	 * @param cache MIRMixCache containing the root model
	 */
	public ProfilerImpl(MIRModel model, MIRMixCache cache) throws MIRException {
		// Environment details are logged before any file access, so they appear even when loading
		// then fails.
		this.printEnvInfo();
		
		FileChecksum fileChecksum= null;
		
        // caller typically sets profile, so don't load it here...
        File rootFile= cache.getMultiModelFile();
        File rootChecksumFile= null;
        
        // A directory structure model takes its checksum from the multi-model file itself; any
        // other model takes it from the single model file in the multi-model file's directory.
        if (model instanceof MIRDirectoryStructureModel) {
        	rootChecksumFile= rootFile;
        } else {
        	rootChecksumFile= MIRMixManager.getModelFile(rootFile.getParentFile());
        }
        
		// The checksum is read from disk before init, and FileChecksum.read failures surface here,
		// before any profile is registered.
		fileChecksum= FileChecksum.read(rootChecksumFile);
	
		// init registers the root model's profile and resolves the root object; the checksum and
		// lineage augmentation are then attached to the same model.
		init(model, cache);
		addChecksum(model,fileChecksum);
		initLinks(model, cache);
	}

	/**
	 * Loads a model from a file or a directory.
	 * @param fileOrDirectory
	 * @throws MIRException
	 */
	public ProfilerImpl(File fileOrDirectory) throws MIRException {
		this.printEnvInfo();
		
		MIRMixCache cache= null;
		MIRModel model= null;
		FileChecksum fileChecksum= null;
		
		// A missing path is rejected before deciding between file and directory handling.
		if (!fileOrDirectory.exists())
			throw new MIRException(PRFLR.INPUT_FILE_NOT_FOUND.getMessage(fileOrDirectory.getAbsolutePath()));

		// A directory prefers its multi-model file (loaded as a directory structure with the cache
		// rooted at the directory), then its single model file; if neither exists the error
		// reports the multi-model path.
		if (fileOrDirectory.isDirectory()) {
			File multiModelFile = MIRMixManager.getMultiModelFile(fileOrDirectory);
			File singleModelFile = MIRMixManager.getModelFile(fileOrDirectory);
			if (multiModelFile.exists()) {
				cache = new MIRMixCache(fileOrDirectory);
				model = cache.loadDirectoryStructure();
			} else if (singleModelFile.exists()) {
				cache = new MIRMixCache();
				model = cache.readFile(singleModelFile);
			} else throw new MIRException(PRFLR.INPUT_FILE_NOT_FOUND.getMessage(multiModelFile.getAbsolutePath()));
		} else {
			cache = new MIRMixCache();
			model = cache.readFile(fileOrDirectory);
		}
		
        PRFLR.MSG_LOADING_ROOT_MODEL.log(model.getName());
		
		// Unlike the other constructor, the checksum is read from the path exactly as given,
		// whether file or directory.
		fileChecksum= FileChecksum.read(fileOrDirectory);
	
		init(model, cache);
		addChecksum(model,fileChecksum);
		initLinks(model, cache);
	}

	private void printEnvInfo() {
		PRFLR.MSG_ENV_INFO.log("Processor and Memory: " + MachineInfo.getHardware());
		PRFLR.MSG_ENV_INFO.log("Operating System: " + MachineInfo.getSoftware());
		PRFLR.MSG_ENV_INFO.log("Java Environment: " + MachineInfo.getJavaInfo());
		PRFLR.MSG_ENV_INFO.log("File Encoding: " + MachineInfo.getEncoding());

		// Stays "unknown" when VersionInfo.loadMitiJar returns null.
		String profileVersion= "unknown";
		VersionInfo info = VersionInfo.loadMitiJar(ProfilerImpl.class);
		if (info != null) {
			profileVersion= info.getVersionString() + " - " + info.getDate();
		}
		PRFLR.MSG_ENV_INFO.log("Profiler version:" + profileVersion);
	}
	
	private void init(MIRModel model, MIRMixCache cache) throws MIRException {
		this.cache = cache;
		// A fresh provider always starts with its own default options; setOptions later replaces
		// them.
		dataProvider = new MemoryDataProvider(this.cache);
		this.profiler = new MIRProfiler(dataProvider);
	
		// profile not known at this point, as no profile root always used...
		ObjectDefinition objDef= this.cache.getObjectDefinition(model);
		// rootProfile is still null here, so addProfile takes the profile from the model's
		// metadata origin.
		addProfile(model, objDef, rootProfile);
		String profileName= getProfileName(objDef);
		rootProfiledObject = profiler.getObject(objDef, profileName);
	}
	
	/**
	 * Sets the loading options to use for a new MIR model. These must be set before loading a MIR model.
	 * Limited options such as the date format are supported. 
	 * @param options The options to use when loading the model; the default options if null.
	 */
	@Override
	public void setOptions(ProfilerOptions options) {
		// A null argument becomes default options. dpOptions always starts from defaults and only
		// the date format is copied, so each call replaces all earlier provider options; for
		// example "yyyy-MM-dd" becomes a SimpleDateFormat, and an invalid pattern makes
		// SimpleDateFormat throw IllegalArgumentException.
		this.options= options != null ? options : new ProfilerOptions();
		MIRProfilerOptions dpOptions= new MIRProfilerOptions();
		if (options != null) {
			String dateFormat= options.getDateFormat();
			if (dateFormat != null)	{
				dpOptions.setDateFormat(new SimpleDateFormat(dateFormat));
			}
		}
		dataProvider.setOptions(dpOptions);
	}

	/**
	 * Returns the loading options used for a MIR model.
	 * @return the current loading options
	 */
	public ProfilerOptions getOptions() {
		return options;
	}
	
	/*
		Use this rootProfile for profiling everything if set, otherwise specified from addProfile is used
	 */
	@Override
	public void setRootProfile(int rootProfileId) throws MIRException {
		// An unknown id raises IllegalStateException rather than MIRException.
		MIRProfile rootProfile= MIRProfiler.getProfile(rootProfileId);
		if (rootProfile == null)
			throw new IllegalStateException(PRFLR.PROFILE_NOT_FOUND.getMessage(Integer.toString(rootProfileId)));
		// After storing the name, the root model is re-registered under it, overwriting its origin
		// profile, and the root object is rebuilt so later queries on it use the new profile.
		this.rootProfile= rootProfile.getName();
		ProfiledObjectDefinition profObjDef= rootProfiledObject.getObjectDefinition();
		MIRModel model= (MIRModel) cache.getMirObject(profObjDef);
		addProfile(model, profObjDef, this.rootProfile);	// override to root profile
		rootProfiledObject= this.profiler.getObject(profObjDef, this.rootProfile);
	}
	
	/**
	 * A null identifier, or a model id never passed to addProfile, yields a null profile name,
	 * which is handed on to MIRProfiler as is.
	 */
	private String getProfileName(ObjectIdentifier objectId) {
		if (objectId == null) {
			return null;
		}
		return modelToProfile.get(objectId.getModelId());
	}
	
	/**
	 * A null profile falls back to the model's metadata-origin profile, and an unknown origin id
	 * throws; the map is keyed by model id, so a later call for the same model overwrites the
	 * earlier choice.
	 */
	private void addProfile(MIRModel model,ObjectIdentifier objectId, String profile) throws MIRException {
		if (profile == null) {
			MIRMetadataOrigin origin= model.getMetadataOrigin();
			MIRProfile newProfile= MIRProfiler.getProfile(origin.getProfileId());
			if (newProfile == null) throw new IllegalStateException(PRFLR.PROFILE_NOT_FOUND.getMessage(Integer.toString(origin.getProfileId())));
			profile= newProfile.getName();
		}
		modelToProfile.put(objectId.getModelId(),profile);
		PRFLR.USING_PROFILE.log(profile,model.getName());
	}
	
	/**
	 * Without a root profile contentProfile stays null and the loaded model uses its own origin
	 * profile; with one, the content's entity under the root profile may name a content profile,
	 * and otherwise the root profile applies.
	 */
	private void addContentProfile(MIRContent content,MIRModel model,ObjectIdentifier objectId) throws MIRException {
		String contentProfile= null;
		if (rootProfile != null) {
			ProfiledObject profObj= profiler.getObject(getObjectDefinition(content),rootProfile);
			MIRProfileEntity entity= getProfileEntity(profObj);
			contentProfile= entity.getContentProfile();
			if (contentProfile == null) contentProfile= rootProfile;	// use root profile for non-excluded content
		}
		addProfile(model,objectId,contentProfile);
	}
	
	@Override
	public ProfiledAttribute[] getAttributes(ProfiledObject profiledObject) throws MIRException {
		ProfiledObjectDefinition profObj= null;
		if (profiledObject == null)	 return null;
		profObj= new ProfiledObjectDefinition(profiledObject.getObjectDefinition());
		// The profile is chosen by the object's model id, so objects in a loaded content model use
		// that model's registered profile.
		ProfiledAttribute[] attributes= profiler.get(profObj,getProfileName(profObj));
		MIRObject mirObject= getMIRObject(profiledObject.getObjectDefinition());
		if (attributes != null) {
			// Attributes are post-processed by MIR type; only a connection data attribute or a
			// join relationship changes a value.
			if (mirObject != null && mirObject instanceof MIRConnectionDataAttribute) {
				MIRConnectionDataAttribute mirObj= (MIRConnectionDataAttribute) mirObject;
				
				// One line per summary map with a non-empty operation, prefixed by the runtime
				// content path and ": " when the external content id is non-empty; for example
				// operations "SUM" with id "" and "COUNT" with id "42" give "SUM\n" followed by
				// the path of object 42, ": COUNT\n".
				StringBuilder summaryMapsBuilder= new StringBuilder();
				Iterator<MIRSummaryMap> summaryMapsIter= mirObj.getDestinationOfSummaryMapIterator();

				while (summaryMapsIter.hasNext()) {
					MIRSummaryMap sumMap= summaryMapsIter.next();
					String operation= sumMap.getOperation();
					if (operation != null && !operation.isEmpty()) {
						String contentPath= sumMap.getExternalContentId();
						if (!contentPath.isEmpty()) {
							summaryMapsBuilder.append(getRuntimeTaskContentPath(contentPath)).append(": ");
						}
						summaryMapsBuilder.append(operation).append("\n");
					}
				}
				
				String summaryMaps= summaryMapsBuilder.toString();
				
				// The attribute of type 358 keeps its original value when no summary map produced
				// text.
				ProfiledAttribute summaryMapsAttribute= getProfiledAttribute(attributes, (short) 358);
				if (summaryMapsAttribute != null) {
					if (!summaryMaps.isEmpty()) {
						summaryMapsAttribute.setValue(summaryMaps);
					}
				}
			} else if (mirObject != null && mirObject instanceof MIRJoinRelationship) {
				String contexts=((MIRJoinRelationship) mirObject).getContexts();
				// The contexts string is split on commas and each trimmed id is resolved to a
				// path; for example "12, 15" becomes the path of 12, a newline, and the path of
				// 15, and an id that does not resolve contributes an empty line.
				ProfiledAttribute contextsAttribute= getProfiledAttribute(attributes, (short) 500);
				if (contextsAttribute != null) {
					if (!contexts.isEmpty()) {
						String paths= "";
						for (String context: contexts.split(",")) {
							context= context.trim();
							String path= getRuntimeTaskContentPath(context);
							if (!paths.isEmpty()) {
								paths+= "\n";
							}
							paths+= path;
						}
						contextsAttribute.setValue(paths);
					}
				}
			}
		}
		return attributes;
	}
	
	/**
	 * Linear scan returning the first attribute of the given type; a null array or no match gives
	 * null.
	 */
	private ProfiledAttribute getProfiledAttribute(ProfiledAttribute[] attributes, short attributeType) {
		if (attributes != null) {
			for (ProfiledAttribute profiledAttribute : attributes) {
				if (profiledAttribute.getType() == attributeType) {
					return profiledAttribute;
				}
			}
		}
		return null;
	}
	
	/**
	 * Parses the id as an object id within model id 0 and, for a MIRDiRuntimeContent, prepends
	 * each ancestor's name, so C under B under A gives "A/B/C"; any other object or a MIRException
	 * lookup yields "".
	 */
	public String getRuntimeTaskContentPath(String runtimeTaskContentId) {
		String path= "";
		try {
			int objId= Integer.parseInt(runtimeTaskContentId);
			ObjectIdentifier objectId= new ObjectIdentifier(0,objId);
			MIRObject mirObj= getMIRObject(objectId);
			if (mirObj != null && mirObj instanceof MIRDiRuntimeContent) {
				path= mirObj.getName();
				MIRObject parent= mirObj.getParent();
				while (parent != null) {
					path= parent.getName() + "/" + path;
					parent= parent.getParent();
				}
			}
			return path;
		} catch (MIRException e) {
			return path;
		}
	}
	
	@Override
	public ProfiledObject[] getLinks(ProfiledObject profiledObject) throws MIRException {
		if (profiledObject == null)	 return null;
		ProfiledObjectDefinition profObj= new ProfiledObjectDefinition(profiledObject.getObjectDefinition());
		// The profiler's set is copied into an array; a null set stays null.
		Set<ProfiledObject> links= profiler.list(profObj,getProfileName(profObj));
		return links == null ? null : links.toArray(new ProfiledObject[links.size()]);
	}
	
	@Override
	public ProfiledObject[] getObjectPath(ProfiledObject startObject,ProfiledObject endObject) throws MIRException {
		if (startObject == null) return null;
		ProfiledObjectDefinition target= null;
		// A null end object means the path runs to the root object.
		if (endObject == null) {
			endObject= rootProfiledObject;
		}
		ProfiledObjectDefinition start= startObject.getObjectDefinition();
		target= endObject.getObjectDefinition();
		return profiler.getObjectPath(start, target, getProfileName(start));
	}
	
	/**
	 * Same as the ProfiledObject overload but takes raw definitions, with the profile chosen from
	 * the start object's model id.
	 */
	public ProfiledObject[] getObjectPath(ObjectDefinition startObject,ObjectDefinition endObject) throws MIRException {
		if (startObject == null) return null;
		if (endObject == null) {
			endObject= rootProfiledObject.getObjectDefinition();
		}
		return profiler.getObjectPath(startObject, endObject, getProfileName(startObject));
	}
	
	@Override
	public ProfiledObject getParent(ProfiledObject startObject) throws MIRException {
		if (startObject == null) return null;
		ProfiledObjectDefinition start= startObject.getObjectDefinition();
		ProfiledObjectDefinition target= rootProfiledObject.getObjectDefinition();
		String profileName= getProfileName(start);
		// Three cases: an object in the root object's model gets its parent within that model; a
		// non-group object of type 218 in another model takes its parent straight from the MIR
		// tree; anything else is resolved against the root model of its own model.
		boolean isGroup= start.getGroupName() != null;
		if (start.getModelId() == target.getModelId()) {
			return profiler.getParent(start, target, profileName, false);
		} else if (start.isInstanceOf((short) 218) && !isGroup) {
			MIRObject mirObj= getMIRObject(start);
			return getObject(mirObj.getParent());
		} else {
			return profiler.getParent(start, getRootModel(startObject).getObjectDefinition(), profileName, false);
		}
	}
	
	@Override
	public ProfiledObject getRootObject() {
		return rootProfiledObject;
	}
	
	/**
	 * Goes through the cache's object definition so the profile lookup uses the object's model id.
	 */
	public ProfiledObject getObject(MIRObject mirObject) throws MIRException {
		return getObject(cache.getObjectDefinition(mirObject));
	}
	
	/**
	 * Gets the object definition for a MIRObject.
	 * Relies on the cache for the modelId.
	 */
	@Override
	public ObjectDefinition getObjectDefinition(MIRObject mirObject) {
		return cache.getObjectDefinition(mirObject);
	}
	
	public ObjectIdentifier getObjectIdentifier(MIRObject mirObject) {
		return cache.getObjectIdentifier(mirObject);
	}

	ProfiledObject getObject(ObjectDefinition objectDef) throws MIRException {
		return profiler.getObject(objectDef, getProfileName(objectDef));
	}
	
	/**
	 * Path from the given object up to the root object, under the profile of the object's model.
	 */
	ProfiledObject[] getObjectPath(ProfiledObject profiledObject) throws MIRException {
		if (profiledObject == null)	 return null;
		return profiler.getObjectPath(profiledObject.getObjectDefinition(), rootProfiledObject.getObjectDefinition(), getProfileName(profiledObject.getObjectDefinition()));
	}
	
	@Override
	public MIRObject getMIRObject(ObjectIdentifier objectId) throws MIRException {
		return cache.getMirObject(objectId);
	}
	
	@Override
	public MIRProfileEntity getProfileEntity(ProfiledObject profiledObject) throws MIRException {
		// Groups have no entity, so getProfileLink returns null for a group source.
		if (profiledObject.getObjectDefinition().getGroupName() != null) {
			return null; // no attributes for groups
		}
		return profiler.getProfileEntity(getProfileName(profiledObject.getObjectDefinition()), profiledObject);
	}
	
	public MIRProfileLink getProfileLink(ProfiledObject profiledObject,ProfiledObject target) throws MIRException {
		// Null when the target has no link id or the source has no entity; the target's entity may
		// itself be null when the target is a group.
		if (target.getLinkId() == null) {
			return null;
		}
		MIRProfileEntity profEntity= getProfileEntity(profiledObject);
		if (profEntity == null) {
			return null;
		}
		return profEntity.getProfileLink(target.getLinkId(), getProfileEntity(target));
	}
	
	@Override
	public MIRProfileGroup getProfileGroup(ProfiledObject profiledObject) throws MIRException {
		// Non-group objects return null; the group is looked up by name in the groups map of the
		// entity for this object.
		if (profiledObject.getObjectDefinition().getGroupName() == null) return null;
		MIRProfileEntity entity= profiler.getProfileEntity(getProfileName(profiledObject.getObjectDefinition()), profiledObject);
		if (entity.getGroups() != null) {
			return entity.getGroups().get(profiledObject.getObjectDefinition().getGroupName());
		}
		return null;
	}
	
	public MIRObjectCache getCache() {
		return cache;
	}

	/**
	 * Only content objects are loaded, and only when the cache has a multi-model file; any other
	 * case returns false without changes.
	 */
	public boolean load(MIRObject object) throws MIRException {
		// 159: model content
		if (cache.getMultiModelFile() != null && MIR_Object.isInstanceOf(object.getElementType(), (short) 159)) {
	        PPSDK.DBG_LOADING_MODEL.log(object.getName());
			File file= cache.getFile((MIRContent) object);
			if (!file.exists()) {
				throw new MIRException("The model file " + file.getName() + " does not exist for content '" + object.getName() + "'");
			}
			// The checksum is read from the content's file before the model is loaded, then the
			// profile is registered under the loaded model's identifier, followed by checksum and
			// lineage.
			FileChecksum fileChecksum= FileChecksum.read(file);
			MIRModel model= cache.loadModel((MIRContent) object);
			ObjectIdentifier oid= cache.getObjectIdentifier(model);
			addContentProfile((MIRContent) object,model,oid);
			addChecksum(model,fileChecksum);
			initLinks(model, cache);
			return true;
		}
		return false;
	}
	
	/**
	 * Takes the model from the content, then clears its links and system ids before removing it
	 * from the cache; entries in modelToProfile and modelToChecksum are kept.
	 */
	public void unload(MIRObject object) {
		if (MIR_Object.isInstanceOf(object.getElementType(), (short) 159)) {
			MIRModel mirModel=((MIRContent) object).getModel();
			freeLinks(mirModel);
			systemIdCache.remove(mirModel);
			cache.removeModel(mirModel);
		}
	}
	
	private void addChecksum(MIRModel mirModel, MixChecksum fileChecksum) {
		// Keyed by model id, so reloading a model overwrites its previous checksum.
		modelToChecksum.put(mirModel.getModelId(), fileChecksum);
	}
	
	private void initLinks(MIRModel model, MIRObjectCache cache) {
		// The augmenter does its work through its constructor; no reference to it is kept.
		new ModelLineageAugmenter(model);
	}

	private void freeLinks(MIRModel mirModel) {
		modelToLinks.put(mirModel.getModelId(), null);
	}

	public Links getLinks(Integer modelId) {
		// Returns null for model ids never stored and for models whose links were freed.
		return modelToLinks.get(modelId);
	}	
	
	@Override
	public String getObjectIdentity(ProfiledObject profiledObject) throws MIRException {
		if (profiledObject.getObjectDefinition().getGroupName() != null) {
			return null; // no attributes for groups
		}
		// Null for groups, for objects missing from the cache, or when the system id cache has no
		// identity.
		MIRObject mirObject= getMIRObject(profiledObject.getObjectDefinition());
		if (mirObject == null) {
			return null;
		}
		MIRSystemId identity= systemIdCache.getObjectIdentity(mirObject);
		return identity == null ? null : identity.getId();
	}

	@Override
	public ProfiledObject getRootModel(ProfiledObject item) throws MIRException {
		MIRObject mirObject= getMIRObject(item.getObjectDefinition());
		// Maps the MIR object's root model back to a profiled object; null when the object is not
		// in the cache.
		return mirObject != null ? getObject(mirObject.getRootModel()) : null;
	}

	@Override
	abstract public Iterator<ProfileLink> createIterator(ProfiledObject item) throws MIRException;

	@Override
	public boolean isRepeatableIdentity(ProfiledObject item) throws MIRException {
		// Groups count as repeatable; objects missing from the cache or without an identity do
		// not; otherwise the identity is repeatable when it is not random.
		if (item.getObjectDefinition().getGroupName() != null) {
			return true; // no attributes for groups
		}
		MIRObject mirObject= getMIRObject(item.getObjectDefinition());
		if (mirObject == null) {
			return false;
		}
		MIRSystemId identity= systemIdCache.getObjectIdentity(mirObject);
		return identity == null ? false : !identity.isRandom();
	}

	@Override
	public ProfiledObject getReportItemParent(ProfiledObject item) throws MIRException {
		// 124: report item
		if (MIR_Object.isInstanceOf(item.getObjectDefinition().getObjectType(), (short) 124)) {
			MIRObject mirObject= getMIRObject(item.getObjectDefinition());
			// Walks upward through the helper and returns the first ancestor that maps to a
			// profiled object; ancestors that map to null are skipped.
			while ((mirObject= getReportItemParent(mirObject)) != null	) {
				ProfiledObject potentialParent= getObject(mirObject);
				if(potentialParent != null) {
					return potentialParent;
				}
			}
		}
		return null;
   }
	
	/**
	 * A parent that is a report item or of type 119 is returned as is; any other parent is
	 * replaced by its root model.
	 */
	private static MIRObject getReportItemParent(MIRObject reportItem) {
		MIRObject parent= reportItem.getParent();
		if (parent.isInstanceOf((short) 124))
			return parent;
		if (parent.isInstanceOf((short) 119))
			return parent;
		return parent.getRootModel();
	}

	@Override
	public ProfiledObject getClassifier(ProfiledObject item) throws MIRException {
		ObjectDefinition id = item.getObjectDefinition();
		// 77: feature
		if(MIR_Object.isInstanceOf(id.getObjectType(), (short) 77)) {
			// Same profiler call as getParent but with true as the last argument, resolved against
			// the feature's own root model; non-features return null.
			return profiler.getParent(id, getRootModel(item).getObjectDefinition(), getProfileName(id), true);
		}
		return null;
	}

	@Override
	public ProfiledObject getDataPackage(ProfiledObject item) throws MIRException {
		// Classifiers and stored procedures map to their data package, a data package maps to its
		// namespace, and other types or objects missing from the cache give null.
		ObjectIdentifier id= item.getObjectDefinition();
		MIRObject m = cache.getMirObject(id);

		if(m == null)
			return null;

		if(m instanceof MIRClassifier) {
			return getObject(((MIRClassifier) m).getDataPackage());
		}
		if(m instanceof MIRStoredProcedure) {
			return getObject(((MIRStoredProcedure) m).getDataPackage());
		}
		if(m instanceof MIRDataPackage) {
			return getObject(((MIRDataPackage) m).getNamespace());
		}
		return null;
	}

	@Override
	public boolean isConnection(ProfiledObject item) throws MIRException {
		ObjectIdentifier id= item.getObjectDefinition();
		MIRObject m = cache.getMirObject(id);

		if(m == null)
			return false;

		// Store content counts as a connection when it has a directory-structure connection; a
		// store model checks its content the same way; a store connection always counts.
		if (m instanceof MIRStoreContent) {
			return ((MIRStoreContent) m).getConnectionOfDirectoryStructureModel() != null;
		}
		if (m instanceof MIRStoreModel) {
			MIRContent content= ((MIRStoreModel) m).getContent();
			if(content instanceof MIRStoreContent) {
				return ((MIRStoreContent) content).getConnectionOfDirectoryStructureModel() != null;
			}
		}
		if (m instanceof MIRStoreConnection) {
			return true;
		}
		return false;
	}

	@Override
	public StoreType getStoreType(ProfiledObject item) throws MIRException {
		ObjectIdentifier id= item.getObjectDefinition();
		MIRObject m = cache.getMirObject(id);

		if(m == null)
			return null;

		// -1 stays when the object is neither a store model nor a store connection and falls
		// through to null; codes map 0 relational, 1 OLAP, 2 file, 3 logical, 4 report, and any
		// other value gives null.
		byte data= -1;
		
		if (m instanceof MIRStoreModel) {
			data =  ((MIRStoreModel) m).getStoreType();
		} else if (m instanceof MIRStoreConnection) {
			data = ((MIRStoreConnection) m).getStoreType();
		}

		if(data == 0) {
			return StoreType.RELATIONAL;
		}
		if(data == 3) {
			return StoreType.LOGICAL;
		}
		if(data == 2) {
			return StoreType.FILE;
		}
		if(data == 1) {
			return StoreType.OLAP;
		}
		if(data == 4) {
			return StoreType.REPORT;
		}
		
		return null;
	}

	@Override
	public boolean isCaseSensitive(ProfiledObject item) throws MIRException {
		MIRObject m = getMIRObject(item.getObjectDefinition());
		
		// 0x1000: case sensitive lineage option
		if(m instanceof MIRFeature) {
			return (((MIRFeature) m).getLineageOptions() & 0x1000) != 0;
		} else if (m instanceof MIRClassifier) {
			return (((MIRClassifier) m).getLineageOptions() & 0x1000) != 0;
		} else if (m instanceof MIRSystemPackage) {
			return ((MIRSystemPackage) m).getSystemCase() == 1;
		}
		
		return false;
	}

	@Override
	public boolean isTemporary(ProfiledObject item) throws MIRException {
		MIRObject m = getMIRObject(item.getObjectDefinition());
		// 0x400: temporary lineage option
		if(m instanceof MIRClassifier) {
			return (((MIRClassifier) m).getLineageOptions() & 0x400) != 0;
		}
		
		return false;
	}
	
	@Override
	public String getChecksum(ProfiledObject item) throws MIRException {
		// Content is looked up by object id and a model by model id; when no checksum is stored,
		// one is built from the content's model key with an empty second argument, and only its
		// structure part is returned.
		MixChecksum checksum= null;
		MIRObject mirObject= getMIRObject(item.getObjectDefinition());
		if (mirObject instanceof MIRContent) {
			checksum= modelToChecksum.get(mirObject.getObjectId());
			if (checksum == null) {
				checksum= getChecksum((MIRContent) mirObject);
			}
		} else if (mirObject instanceof MIRModel) {
			checksum= modelToChecksum.get(mirObject.getModelId());
			if (checksum == null) {
				checksum= getChecksum(((MIRModel) mirObject).getContent());
			}
		}
		return checksum == null ? null : checksum.getStructure();
	}

	private MixChecksum getChecksum(MIRContent content) {
		FileChecksum checksum= null;
		// A null content, such as a model without content, gives a null checksum.
		if(content != null) {
			String key = content.getModelKey();
			checksum = new FileChecksum(key, "");
		}
		return checksum;
	}
	
	@Override
	public MIRProfile getRootProfile() {
		if (rootProfiledObject == null) return null;
		// Looks up the profile by the name registered for the root object's model id, which
		// setRootProfile overwrites.
		return MIRProfiler.getProfile(modelToProfile.get(rootProfiledObject.getObjectDefinition().getModelId()));
		}

	@Override
	public void setSkipOverOlapModels(boolean value) {
		// Only the options object changes; nothing is passed to dataProvider.
		options.setSkipOverOlapModels(value);
	}

	@Override
	public String getNativeId(ProfiledObject item) throws MIRException {
		// Non-element objects and objects missing from the cache give an empty string.
		MIRObject mirObject = getMIRObject(item.getObjectDefinition()); 
		if(mirObject instanceof MIRElement) {
			return ((MIRElement) mirObject).getNativeId();
		}
		return "";
	}

	@Override
	public ProfiledObject getSynonymTargetSchema(ProfiledObject item) throws MIRException {
		ProfiledObject target=null;
		// Only a synonym whose target is a namespace element with a data package yields a result;
		// every other case returns null.
		MIRObject mirObject = getMIRObject(item.getObjectDefinition());
		if(mirObject instanceof MIRSynonym) {
			MIRModelObject modelObjectTarget = ((MIRSynonym)mirObject).getModelObject(); 
			if(modelObjectTarget instanceof MIRNamespaceElement) {
				MIRDataPackage schemaTarget = ((MIRNamespaceElement)modelObjectTarget).getDataPackage();
				if(schemaTarget!=null) {
					target = getObject(schemaTarget);
				}
			}
		}
		return target;
		
	}

	@Override
	public String getProfiledObjectIdentity(ProfiledObject item) throws MIRException {
		// Joins the local and parent identifiers with "##", or returns the parent identifier alone
		// when the local one is empty; for example "t/c" and "db/s" give "t/c##db/s".
		String resultString = "";
		List<ProfiledObject> localObjectList = new ArrayList<ProfiledObject>();
		List<ProfiledObject> parentObjectList = new ArrayList<ProfiledObject>();
		getLocalAndParentPath(item, localObjectList, parentObjectList);
		
		String localIdentifier = computeIdentifier(localObjectList);
		String parentIdentifier = computeIdentifier(parentObjectList); 
			
		if(!localIdentifier.isEmpty()) {
			resultString = localIdentifier + "##";
		}
			
		resultString += parentIdentifier; 
		return resultString;
	}
	
	private void getLocalAndParentPath(ProfiledObject object, List<ProfiledObject> localList, List<ProfiledObject> parentList) throws MIRException {
		boolean isLocal = false;
		// Walks the path from its last element to its first; entries up to and including the first
		// non-group model go to parentList, later ones to localList, and entries with no group
		// name and no MIR object are skipped.
		ProfiledObject[] objectPath = getObjectPath(object);
		for(int i=objectPath.length-1;i>=0;i--) {
			ProfiledObject currentObject = objectPath[i];
			String groupName = currentObject.getObjectDefinition().getGroupName();
			MIRObject mirObject = getMIRObject(currentObject.getObjectDefinition());
			if(groupName!=null||mirObject!=null) {
				if(isLocal) {
					localList.add(currentObject);
				}else {
					parentList.add(currentObject);
				}
			}
			
			if(groupName==null&&mirObject instanceof MIRModel) {
					isLocal = true;
				}
		}
	}

	/**
	 * Groups contribute their name; MIR objects other than models, except directory structure
	 * models, contribute their native id and stop the scan when it is non-empty, or else a
	 * computed identity.
	 */
	private String computeIdentifier(List<ProfiledObject> objectList) throws MIRException {
		List<String> identifierElementList = new ArrayList<String>();
		for(ProfiledObject currentObject:objectList) {
			String groupName = currentObject.getObjectDefinition().getGroupName();
			if(groupName!=null) {
				identifierElementList.add(groupName);
			}else {
				MIRObject mirObject = getMIRObject(currentObject.getObjectDefinition());
				if(mirObject!=null&&(!(mirObject instanceof MIRModel)||mirObject instanceof MIRDirectoryStructureModel)) {
						if(mirObject instanceof MIRElement) {
							String nativeId= ((MIRElement) mirObject).getNativeId();
							if(nativeId.length()>0) {
								identifierElementList.add(nativeId);
								break;
							}else {
								identifierElementList.add(MIRObjectIdentityFactory.getIdentity(mirObject).compute(mirObject));
							}
						}else {
							identifierElementList.add(MIRObjectIdentityFactory.getIdentity(mirObject).compute(mirObject));
						}
				}
			
			}
			
		}
		
		// The collected list is reversed before joining, so [a, b, "X"] stopping at native id "X"
		// gives "X/b/a".
		Collections.reverse(identifierElementList);
		return String.join("/", identifierElementList);
	}
}
