// Stand-in for the MIR SDK's MITI.sdk.MIRModel, with the reading of the stand-in's plain XML model file: one element
// per object named after its MIR class, nested by composition, attributes for values, "#id" lists for references.
package MITI.sdk;

import MITI.MIRException;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MIRModel extends MIRObject {
	int modelId;

	public int getModelId() {
		return modelId;
	}

	public MIRContent getContent() {
		return parentAs(MIRContent.class);
	}

	public MIRMetadataOrigin getMetadataOrigin() {
		return first(only(children, MIRMetadataOrigin.class));
	}

	/**
	 * Reads a model file; the model gets the given model id.
	 */
	public static MIRModel read(File file, int modelId) throws MIRException {
		if (!file.isFile()) {
			throw new MIRException("The model file " + file.getAbsolutePath() + " does not exist.");
		}
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new MIRException("The model file " + file.getAbsolutePath() + " cannot be read: " + e.getMessage(), e);
		}
		Map<Integer, MIRObject> objects = new HashMap<Integer, MIRObject>();
		Map<MIRObject, Element> elements = new LinkedHashMap<MIRObject, Element>();
		MIRObject model = create(file, root, null, objects, elements);
		if (!(model instanceof MIRModel)) {
			throw new MIRException("The model file " + file.getAbsolutePath() + " does not hold a model at its root.");
		}
		for (Map.Entry<MIRObject, Element> e : elements.entrySet()) {
			NamedNodeMap attributes = e.getValue().getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr a = (Attr) attributes.item(i);
				if (!a.getValue().startsWith("#")) {
					continue;
				}
				List<MIRObject> targets = new ArrayList<MIRObject>();
				for (String id : a.getValue().trim().split("\\s+")) {
					MIRObject target = objects.get(Integer.valueOf(id.substring(1)));
					if (target == null) {
						throw new MIRException("The model file " + file.getAbsolutePath() + " references id " + id.substring(1)
							+ " that it does not hold (" + a.getName() + " of '" + e.getKey().getName() + "').");
					}
					targets.add(target);
					target.referencedBy.computeIfAbsent(a.getName(), k -> new ArrayList<MIRObject>()).add(e.getKey());
				}
				e.getKey().references.put(a.getName(), targets);
			}
		}
		((MIRModel) model).modelId = modelId;
		return (MIRModel) model;
	}

	private static MIRObject create(File file, Element element, MIRObject parent, Map<Integer, MIRObject> objects, Map<MIRObject, Element> elements) throws MIRException {
		Class<?> c = classOf(element.getTagName());
		MIRObject o;
		try {
			o = (MIRObject) c.getDeclaredConstructor().newInstance();
			o.objectId = Integer.parseInt(element.getAttribute("id"));
		} catch (Exception e) {
			throw new MIRException("The model file " + file.getAbsolutePath() + " holds an unknown class or id: <" + element.getTagName() + " id=\"" + element.getAttribute("id") + "\">", e);
		}
		if (objects.put(o.objectId, o) != null) {
			throw new MIRException("The model file " + file.getAbsolutePath() + " holds id " + o.objectId + " twice.");
		}
		elements.put(o, element);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr a = (Attr) attributes.item(i);
			if (!a.getValue().startsWith("#")) {
				o.values.put(a.getName(), a.getValue());
			}
		}
		o.parent = parent;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				o.children.add(create(file, (Element) n, o, objects, elements));
			}
		}
		return o;
	}

	/**
	 * Attaches the model to its content, as the content's composition child (model null detaches the content's model).
	 */
	public static void attach(MIRContent content, MIRModel model) {
		if (content.model != null) {
			content.model.parent = null;
			content.children.remove(content.model);
		}
		content.model = model;
		if (model != null) {
			model.parent = content;
			content.children.add(model);
		}
	}
}
