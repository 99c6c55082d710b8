/*
 * Splits a two-part qualified name into schema and object parts with one regular expression, where
 * each part is either a run of non-dot characters or a double-quoted string that may itself
 * contain dots.
 */
package MITI.sdk.profiles.impl.memory;

import MITI.bridges.bridgelib.MIRBridgeLib;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Used for the parsing of synonym identifiers in format "name.name".
 * Handles quoted identifiers, for instance "\"name\".name" gives schema name "name"
 * and object name "name".
 */
public class SynonymIdentifier {
	
	private final static String	dot = "\\.";
	private final static String charsExceptDot = "[^" + dot + "]+";
	private final static String quote = "\"";
	private final static String charsExceptQuote = "[^\"]+";
	
	// identifier/quoted identifier, followed by dot seperator, followed by identifier/quoted identifier
	private final static String nameToken = "(" + charsExceptDot + "|" + quote + charsExceptQuote + quote + ")";
	/**
	 * Worked case: for "a.b".c the unquoted alternative cannot reach a valid split, so
	 * backtracking picks the quoted token "a.b", then the dot, then c.
	 */
	private final static String qualifiedName = nameToken + dot + nameToken;
	private final static Pattern pattern = Pattern.compile(qualifiedName);
	
	private String schemaName;
	private String objectName;
	
	private SynonymIdentifier(String schemaName, String objectName) {
		this.schemaName = schemaName;
		this.objectName = objectName;
	}

	public static SynonymIdentifier parse(String identifier) {
		SynonymIdentifier synonymIdentifier = null;
		Matcher m = pattern.matcher(identifier);
		
		// matches() requires the whole string to fit, so a name with no dot, or with three
		// unquoted parts such as a.b.c, yields null, and callers must check for it.
		if (m.matches()) {
			String nameToken1 = m.group(1);
			String nameToken2 = m.group(2);
			// Each captured token is passed through MIRBridgeLib.removeQuotes before being stored.
			String schemaName = MIRBridgeLib.removeQuotes(nameToken1);
			String objectName = MIRBridgeLib.removeQuotes(nameToken2);
			synonymIdentifier = new SynonymIdentifier(schemaName, objectName);
		}
		
		return synonymIdentifier;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

}
