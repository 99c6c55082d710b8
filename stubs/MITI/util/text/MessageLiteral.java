// Stand-in for the MIR SDK's MITI.util.text.MessageLiteral: a coded message, written through the JDK logger.
package MITI.util.text;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MessageLiteral {
	private static final Logger LOGGER = Logger.getLogger("MITI");

	public enum MessageLevel {
		DEBUG(Level.FINE), INFO(Level.INFO), ERROR(Level.SEVERE);

		private final Level level;

		MessageLevel(Level level) {
			this.level = level;
		}
	}

	private final String code;
	private final TextLiteralCollection.TextLiteral literal;
	private final MessageLevel level;

	public MessageLiteral(String code, TextLiteralCollection.TextLiteral literal, MessageLevel level) {
		this.code = code;
		this.literal = literal;
		this.level = level;
	}

	/** The text with its {0}, {1}... placeholders filled by the arguments. */
	public String getMessage(Object... args) {
		String text = literal.getText();
		for (int i = 0; args != null && i < args.length; i++) {
			text = text.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return text;
	}

	public void log(Object... args) {
		log((Throwable) null, args);
	}

	public void log(Throwable cause, Object... args) {
		if (LOGGER.isLoggable(level.level)) {
			LOGGER.log(level.level, code + " " + level + ": " + getMessage(args), cause);
		}
	}
}
