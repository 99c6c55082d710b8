// Stand-in for the MIR SDK's bridge library messages (MITI.messages.MIRModelBridge.BLIB).
package MITI.messages.MIRModelBridge;

import MITI.util.text.MessageLiteral;
import MITI.util.text.TextLiteralCollection;

public class BLIB {
	private static final TextLiteralCollection LITERALS = new TextLiteralCollection("BLIB");

	public static final MessageLiteral DBG_DEBUG = new MessageLiteral("BLIB_D0001",
		new TextLiteralCollection.TextLiteral(LITERALS, "dbg_debug", "{0}"), MessageLiteral.MessageLevel.DEBUG);
}
