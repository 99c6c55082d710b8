// Stand-in for the MIR SDK's messages (MITI.messages.MIR.MIRSDK).
package MITI.messages.MIR;

import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

public class MIRSDK {
	private static final TextLiteralCollection LITERALS = new TextLiteralCollection("MIRSDK");

	public static final MessageLiteral EXCEPTION = new MessageLiteral("MIRSDK_E0001",
		new TextLiteralCollection.TextLiteral(LITERALS, "exception", "Exception: {0}"), MessageLiteral.MessageLevel.ERROR);
}
