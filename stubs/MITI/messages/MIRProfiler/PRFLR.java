// Stand-in for the MIR SDK's profiler messages (MITI.messages.MIRProfiler.PRFLR).
package MITI.messages.MIRProfiler;

import MITI.util.text.MessageLiteral;
import MITI.util.text.MessageLiteral.MessageLevel;
import MITI.util.text.TextLiteralCollection;

public class PRFLR {
	private static final TextLiteralCollection LITERALS = new TextLiteralCollection("PRFLR");

	private static MessageLiteral message(String code, String key, String text, MessageLevel level) {
		return new MessageLiteral(code, new TextLiteralCollection.TextLiteral(LITERALS, key, text), level);
	}

	public static final MessageLiteral ERR_MODEL_NOT_IN_PROFILE = message("PRFLR_E0001", "err_model_not_in_profile", "The model of '{0}' is not in the profile.", MessageLevel.ERROR);
	public static final MessageLiteral ERR_STITCHING_ERROR = message("PRFLR_E0002", "err_stitching_error", "Stitching '{0}' failed: {1}", MessageLevel.ERROR);
	public static final MessageLiteral ERR_STORE_CONTENT_NOT_IN_PROFILE = message("PRFLR_E0003", "err_store_content_not_in_profile", "The store content '{0}' is not in the profile.", MessageLevel.ERROR);
	public static final MessageLiteral INPUT_FILE_NOT_FOUND = message("PRFLR_E0004", "input_file_not_found", "The input file '{0}' was not found.", MessageLevel.ERROR);
	public static final MessageLiteral PROFILE_NOT_FOUND = message("PRFLR_E0005", "profile_not_found", "No profile has the id '{0}'.", MessageLevel.ERROR);
	public static final MessageLiteral MSG_ENV_INFO = message("PRFLR_D0006", "msg_env_info", "{0}", MessageLevel.DEBUG);
	public static final MessageLiteral MSG_LOADING_ROOT_MODEL = message("PRFLR_I0007", "msg_loading_root_model", "Loading the root model '{0}'.", MessageLevel.INFO);
	public static final MessageLiteral USING_PROFILE = message("PRFLR_I0008", "using_profile", "Using profile '{0}' for model '{1}'.", MessageLevel.INFO);
	public static final MessageLiteral MSG_ITERATORS_ORDER = message("PRFLR_D0009", "msg_iterators_order", "Models are iterated in this order: {0}", MessageLevel.DEBUG);
	public static final MessageLiteral MSG_START_ITERATING_MODEL = message("PRFLR_D0010", "msg_start_iterating_model", "Start iterating {0}", MessageLevel.DEBUG);
	public static final MessageLiteral MSG_DONE_ITERATING_MODEL = message("PRFLR_D0011", "msg_done_iterating_model", "Done iterating {0}", MessageLevel.DEBUG);
}
