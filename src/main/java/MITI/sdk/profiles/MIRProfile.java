/*
 * Parses profile definitions from XML into profiles of entities, each with attributes, links and
 * named groups, and picks the entity that applies to an element type. read walks profile and
 * entity elements through children, which takes only direct child elements of one tag. readLinks
 * fills an entity's link list and, for a group element, calls itself on the group's own link list
 * with a null entity. getEntity chooses among matching entities by the MIR type hierarchy, so a
 * profile can define a general entity and override it for subtypes.
 */
package MITI.sdk.profiles;

import MITI.MIRException;
import MITI.sdk.MIR_Object;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A profile: how a model is shown, as an entity per element type.
 */
public class MIRProfile {
	private int id;
	private String name;
	private List<MIRProfileEntity> entities = new ArrayList<MIRProfileEntity>();

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the entity of the nearest type of the element type through the MIR type hierarchy, or null when the
	 * profile does not show the type.
	 */
	public MIRProfileEntity getEntity(short elementType) {
		MIRProfileEntity nearest = null;
		for (MIRProfileEntity entity : entities) {
			// A candidate must have the element type as an instance of its type, and it replaces
			// the current pick only when its own type is an instance of the pick's type, so the
			// narrowest matching entity wins whatever the document order.
			if (MIR_Object.isInstanceOf(elementType, entity.type) && (nearest == null || MIR_Object.isInstanceOf(entity.type, nearest.type))) {
				nearest = entity;
			}
		}
		return nearest;
	}

	/**
	 * Reads the profile definitions of an XML document:
	 * profiles/profile(id, name)/entity(type, name, contentProfile) holding attribute(type, name, value, date),
	 * aggregation(id, name, type), reference(id, name, reference, reverse) and group(id, name) of aggregations and references.
	 */
	public static List<MIRProfile> read(InputStream in) throws MIRException {
		List<MIRProfile> profiles = new ArrayList<MIRProfile>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			for (Element p : children(root, "profile")) {
				MIRProfile profile = new MIRProfile();
				profile.id = Integer.parseInt(p.getAttribute("id"));
				profile.name = p.getAttribute("name");
				for (Element e : children(p, "entity")) {
					MIRProfileEntity entity = new MIRProfileEntity();
					entity.type = Short.parseShort(e.getAttribute("type"));
					entity.name = e.getAttribute("name");
					// Keeps null for an absent attribute, so getContentProfile reports no content
					// profile rather than an empty one.
					entity.contentProfile = e.hasAttribute("contentProfile") ? e.getAttribute("contentProfile") : null;
					for (Element a : children(e, "attribute")) {
						MIRProfileEntity.Attribute attribute = new MIRProfileEntity.Attribute();
						attribute.type = Short.parseShort(a.getAttribute("type"));
						attribute.name = a.getAttribute("name");
						attribute.value = a.getAttribute("value");
						// parseBoolean gives false for a missing attribute or any value but "true"
						// in any case.
						attribute.date = Boolean.parseBoolean(a.getAttribute("date"));
						entity.attributes.add(attribute);
					}
					readLinks(e, entity.links, entity);
					profile.entities.add(entity);
				}
				profiles.add(profile);
			}
		} catch (Exception e) {
			// Any failure, such as a missing or non-numeric id or type that parseInt or parseShort
			// rejects, is wrapped, and no partial list is returned.
			throw new MIRException("The profile definitions cannot be read: " + e.getMessage(), e);
		}
		return profiles;
	}

	private static void readLinks(Element owner, List<MIRProfileLink> links, MIRProfileEntity entity) {
		// Walks direct children in document order, so the links keep the order in which the
		// profile lists them.
		for (Node n = owner.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			MIRProfileLink link = link(e);
			if (e.getTagName().equals("aggregation")) {
				link.targetType = Short.parseShort(e.getAttribute("type"));
			} else if (e.getTagName().equals("reference")) {
				link.referenceName = e.getAttribute("reference");
				link.reverse = Boolean.parseBoolean(e.getAttribute("reverse"));
			} else if (e.getTagName().equals("group") && entity != null) {
				MIRProfileGroup group = new MIRProfileGroup();
				group.name = e.getAttribute("name");
				readLinks(e, group.links, null);
				// The group's own link goes into the owner's list with groupName set, which is how
				// the profiler and getGroupOf tell a group link from an aggregation.
				link.groupName = group.name;
				// A second group of the same name replaces the first in the map, while both group
				// links stay in the list.
				entity.groups.put(group.name, group);
			} else {
				continue;
			}
			links.add(link);
		}
	}

	private static MIRProfileLink link(Element e) {
		MIRProfileLink link = new MIRProfileLink();
		link.id = e.getAttribute("id");
		link.name = e.getAttribute("name");
		return link;
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
				result.add((Element) n);
			}
		}
		return result;
	}
}
