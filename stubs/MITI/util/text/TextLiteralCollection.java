// Stand-in for the MIR SDK's MITI.util.text.TextLiteralCollection: a named collection of keyed literals with their default text.
package MITI.util.text;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextLiteralCollection {
	private final Map<String, TextLiteral> literals = new LinkedHashMap<String, TextLiteral>();

	/** The name identifies the collection in the MIR SDK's catalogues, which the stand-in does not keep. */
	public TextLiteralCollection(String name) {
	}

	public TextLiteral getLiteral(String key) {
		return literals.get(key);
	}

	public static class TextLiteral {
		private final String text;

		public TextLiteral(TextLiteralCollection collection, String key, String defaultText) {
			this.text = defaultText;
			collection.literals.put(key, this);
		}

		public String getText() {
			return text;
		}
	}
}
