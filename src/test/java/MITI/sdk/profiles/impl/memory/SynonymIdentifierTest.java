/*
 * Checks how a "schema.object" synonym target is split. Quotes are removed from either part, a dot
 * inside quotes stays in the name, and a name with no schema gives null.
 */
package MITI.sdk.profiles.impl.memory;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SynonymIdentifierTest {

	@Test
	void parsesPlainAndQuotedNames() {
		SynonymIdentifier plain = SynonymIdentifier.parse("SALES.ORDERS");
		assertEquals("SALES", plain.getSchemaName());
		assertEquals("ORDERS", plain.getObjectName());
		SynonymIdentifier quotedSchema = SynonymIdentifier.parse("\"Sales Data\".ORDERS");
		assertEquals("Sales Data", quotedSchema.getSchemaName());
		assertEquals("ORDERS", quotedSchema.getObjectName());
		SynonymIdentifier dotInQuotes = SynonymIdentifier.parse("SALES.\"A.B\"");
		assertEquals("SALES", dotInQuotes.getSchemaName());
		assertEquals("A.B", dotInQuotes.getObjectName());
		assertNull(SynonymIdentifier.parse("ORDERS"));
	}
}
