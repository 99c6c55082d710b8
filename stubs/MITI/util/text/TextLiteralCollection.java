// Stand-in for the MIR SDK's MITI.util.text.TextLiteralCollection: a named collection of keyed literals with their default text.
package MITI.util.text;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextLiteralCollection {
	private final String name;
	private final Map<String, TextLiteral> literals = new LinkedHashMap<String, TextLiteral>();

	public TextLiteralCollection(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public TextLiteral getLiteral(String key) {
		return literals.get(key);
	}

	public static class TextLiteral {
		private final String key;
		private final String text;

		public TextLiteral(TextLiteralCollection collection, String key, String defaultText) {
			this.key = key;
			this.text = defaultText;
			collection.literals.put(key, this);
		}

		public String getKey() {
			return key;
		}

		public String getText() {
			return text;
		}
	}
}
