package MITI.sdk.profiles.impl;

import MITI.MIRException;
import MITI.sdk.MIRObject;
import MITI.sdk.profiles.MIRProfile;
import MITI.sdk.profiles.MIRProfileEntity;
import MITI.sdk.profiles.MIRProfileGroup;
import MITI.sdk.profiles.MIRProfileLink;
import MITI.sdk.profiles.ProfiledAttribute;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.MemoryDataProvider;
import MITI.server.services.common.mir.ObjectDefinition;
import MITI.server.services.common.mir.ProfiledObjectDefinition;
import MITI.util.config.MimbConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Answers what a profile shows of the models that a data provider reads: nodes, their links, attributes and parents.
 */
public class MIRProfiler {

	/** The profile definitions file that a MIMB home may hold instead of the shipped ones. */
	public static final String PROFILES_FILE = "profiles.xml";

	/**
	 * These maps are static and shared by every profiler. They stay empty, so getProfile returns
	 * null, until loadProfiles runs.
	 */
	private static Map<Integer, MIRProfile> profilesById = new TreeMap<Integer, MIRProfile>();
	private static Map<String, MIRProfile> profilesByName = new TreeMap<String, MIRProfile>();

	private MemoryDataProvider dataProvider;

	public MIRProfiler(MemoryDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	/**
	 * Loads the profile definitions: the MIMB home's profile file when it holds one, else the shipped ones.
	 */
	public static synchronized void loadProfiles() throws MIRException {
		String home = MimbConfiguration.getMimbHome();
		File file = home == null ? null : new File(home, PROFILES_FILE);
		// The home file wins only when it is a regular file. Otherwise the resource is resolved
		// next to this class; if that resource is missing, the null stream makes read throw a
		// MIRException.
		try (InputStream in = file != null && file.isFile() ? new FileInputStream(file) : MIRProfiler.class.getResourceAsStream(PROFILES_FILE)) {
			Map<Integer, MIRProfile> byId = new TreeMap<Integer, MIRProfile>();
			Map<String, MIRProfile> byName = new TreeMap<String, MIRProfile>();
			for (MIRProfile profile : MIRProfile.read(in)) {
				byId.put(profile.getId(), profile);
				byName.put(profile.getName(), profile);
			}
			// Both maps are filled first and then swapped in. A failed read keeps the earlier
			// profiles, and a duplicate id or name keeps the later profile.
			profilesById = byId;
			profilesByName = byName;
		} catch (IOException e) {
			throw new MIRException(e.getMessage(), e);
		}
	}

	public static MIRProfile getProfile(int id) {
		return profilesById.get(id);
	}

	public static MIRProfile getProfile(String name) {
		// A null name is checked here because TreeMap.get(null) throws.
		return name == null ? null : profilesByName.get(name);
	}

	/**
	 * Returns the node of the object (or of its group node) in the profile; null when the profile does not show it.
	 */
	public ProfiledObject getObject(ObjectDefinition definition, String profileName) {
		MIRObject object = definition == null ? null : dataProvider.getObject(definition);
		MIRProfile profile = getProfile(profileName);
		// The object must be loaded and its type shown by the profile; a null definition also
		// gives null.
		if (object == null || profile == null || profile.getEntity(definition.getObjectType()) == null) {
			return null;
		}
		ProfiledObjectDefinition profiled = new ProfiledObjectDefinition(definition);
		// A group node is named after its group rather than after the object.
		String name = profiled.getGroupName() != null ? profiled.getGroupName() : object.getName();
		// NONE marks a node that was looked up, not reached by a link, so it has no link id.
		return new ProfiledObject(profiled, name, ProfiledObject.NONE, null);
	}

	/**
	 * Lists the nodes linked to a node: its children and group nodes, the members of a group node, and its reference targets.
	 */
	public Set<ProfiledObject> list(ProfiledObjectDefinition definition, String profileName) {
		// Nodes are kept in link order, and a node already listed through the same link is not
		// added twice.
		Set<ProfiledObject> result = new LinkedHashSet<ProfiledObject>();
		MIRObject object = dataProvider.getObject(definition);
		MIRProfile profile = getProfile(profileName);
		MIRProfileEntity entity = object == null || profile == null ? null : profile.getEntity(definition.getObjectType());
		if (entity == null) {
			return result;
		}
		if (definition.getGroupName() == null) {
			list(object, definition, entity.getLinks(), ProfiledObject.CHILD, profile, result);
		} else {
			// A group name the entity does not know lists nothing.
			MIRProfileGroup group = entity.getGroups().get(definition.getGroupName());
			if (group != null) {
				list(object, definition, group.getLinks(), ProfiledObject.GROUP_MEMBER, profile, result);
			}
		}
		return result;
	}

	private void list(MIRObject object, ObjectDefinition definition, List<MIRProfileLink> links, int childType, MIRProfile profile, Set<ProfiledObject> result) {
		for (MIRProfileLink link : links) {
			if (link.getGroupName() != null) {
				ProfiledObjectDefinition group = new ProfiledObjectDefinition(definition, link.getGroupName());
				// A group node is shown only when it would list something. This lists all its
				// members once per group link.
				if (!list(group, profile.getName()).isEmpty()) {
					result.add(new ProfiledObject(group, link.getGroupName(), ProfiledObject.GROUP, link.getId()));
				}
			} else if (link.getReferenceName() != null) {
				int type = link.isReverse() ? ProfiledObject.REVERSE_REFERENCE : ProfiledObject.REFERENCE;
				for (MIRObject target : dataProvider.getReferences(object, link.getReferenceName(), link.isReverse())) {
					add(target, type, link, profile, result);
				}
			} else {
				// Each aggregation link scans all children, so a child matched by two links
				// appears twice, with different link ids.
				for (MIRObject child : dataProvider.getChildren(object)) {
					if (link.isAggregationOf(child.getElementType())) {
						add(child, childType, link, profile, result);
					}
				}
			}
		}
	}

	private void add(MIRObject object, int linkType, MIRProfileLink link, MIRProfile profile, Set<ProfiledObject> result) {
		ObjectDefinition definition = dataProvider.getDefinition(object);
		// Targets whose type the profile does not show are left out.
		if (profile.getEntity(definition.getObjectType()) != null) {
			result.add(new ProfiledObject(new ProfiledObjectDefinition(definition), object.getName(), linkType, link.getId()));
		}
	}

	/**
	 * Returns the attributes that the node's entity shows, with their values; null for a group node.
	 */
	public ProfiledAttribute[] get(ProfiledObjectDefinition definition, String profileName) {
		MIRObject object = dataProvider.getObject(definition);
		MIRProfile profile = getProfile(profileName);
		// A group node has no attributes and gives null. An entity without attributes gives an
		// empty array instead.
		MIRProfileEntity entity = object == null || profile == null || definition.getGroupName() != null ? null : profile.getEntity(definition.getObjectType());
		if (entity == null) {
			return null;
		}
		List<ProfiledAttribute> attributes = new ArrayList<ProfiledAttribute>();
		for (MIRProfileEntity.Attribute attribute : entity.getAttributes()) {
			String value = dataProvider.getValue(object, attribute.getValue());
			// Only present values are reformatted; a missing value stays null.
			if (value != null && attribute.isDate()) {
				value = formatDate(value);
			}
			attributes.add(new ProfiledAttribute(attribute.getType(), attribute.getName(), value));
		}
		return attributes.toArray(new ProfiledAttribute[attributes.size()]);
	}

	/*
	 * Model files hold dates as yyyy-MM-dd'T'HH:mm:ss or yyyy-MM-dd; they are shown in the options' date format, else yyyy-MM-dd HH:mm:ss.
	 */
	private String formatDate(String value) {
		SimpleDateFormat format = dataProvider.getOptions() != null ? dataProvider.getOptions().getDateFormat() : null;
		if (format == null) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		// SimpleDateFormat parses a leading match, so the date-only pattern would also accept a
		// full timestamp and drop its time. The longer pattern is therefore tried first.
		for (String pattern : new String[] { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				return format.format(new SimpleDateFormat(pattern).parse(value));
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		// A value matching neither pattern is shown unchanged.
		return value;
	}

	/**
	 * Returns the parent of a node in the profile, up to the target: the owner of a group node, else the nearest
	 * shown object above, or its group node holding the start when nearestObject is false.
	 */
	public ProfiledObject getParent(ObjectDefinition start, ObjectDefinition target, String profileName, boolean nearestObject) {
		MIRObject object = dataProvider.getObject(start);
		MIRProfile profile = getProfile(profileName);
		if (object == null || profile == null) {
			return null;
		}
		// The parent of a group node is always its owning object, even when that object is the
		// target.
		if (start instanceof ProfiledObjectDefinition && ((ProfiledObjectDefinition) start).getGroupName() != null) {
			return getObject(dataProvider.getDefinition(object), profileName);
		}
		// Reaching the target ends the walk upward.
		if (start.equals(target)) {
			return null;
		}
		MIRObject parent = object.getParent();
		// Ancestors whose type the profile does not show are skipped.
		while (parent != null && profile.getEntity(parent.getElementType()) == null) {
			parent = parent.getParent();
		}
		if (parent == null) {
			return null;
		}
		ObjectDefinition definition = dataProvider.getDefinition(parent);
		// When nearestObject is false, the parent's group node for the start's type is returned if
		// there is one. Otherwise the parent itself is returned.
		String group = nearestObject ? null : profile.getEntity(parent.getElementType()).getGroupOf(start.getObjectType());
		return getObject(group == null ? definition : new ProfiledObjectDefinition(definition, group), profileName);
	}

	/**
	 * Returns the nodes from the start, through its parents, to the target.
	 */
	public ProfiledObject[] getObjectPath(ObjectDefinition start, ObjectDefinition target, String profileName) {
		List<ProfiledObject> path = new ArrayList<ProfiledObject>();
		// A start the profile does not show gives an empty path.
		ProfiledObject node = getObject(start, profileName);
		while (node != null) {
			path.add(node);
			ProfiledObjectDefinition definition = node.getObjectDefinition();
			// Only the target's object node ends the path, not one of its group nodes. For
			// example, a table under a schema's group gives the table, the group node, then the
			// schema.
			if (definition.getGroupName() == null && definition.equals(target)) {
				break;
			}
			// If the target is not an ancestor, the path runs up to the topmost shown object.
			node = getParent(definition, target, profileName, false);
		}
		return path.toArray(new ProfiledObject[path.size()]);
	}

	public MIRProfileEntity getProfileEntity(String profileName, ProfiledObject node) {
		MIRProfile profile = getProfile(profileName);
		return profile == null ? null : profile.getEntity(node.getObjectDefinition().getObjectType());
	}
}
