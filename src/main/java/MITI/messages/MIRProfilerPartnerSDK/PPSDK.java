/*
 * Turns each profiler partner SDK text literal into a coded message with a severity, covering
 * model loading, stitching, memory use and link processing. Every constant pairs a PPSDK_ code
 * with the same-named literal from ProfilerPartnerSDKLiterals, so referencing PPSDK also
 * initializes that literal class. prefix exposes the shared ProfilerPartnerSDK name.
 */
package MITI.messages.MIRProfilerPartnerSDK;

import MITI.literals.ProfilerPartnerSDKLiterals;
import MITI.util.text.MessageLiteral;

/**
 * Message provider for the profiler partner SDK.
 */
public class PPSDK
{

	/**
	 * Returns the same string that ProfilerPartnerSDKLiterals passes as its collection name.
	 * PREFIX is a compile-time constant, which lets it be declared below this method.
	 */
	public static String prefix()
	{
		return PREFIX;
	}

	/** Common prefix for all <code>{@value}</code> messages */
	private static final String PREFIX = "ProfilerPartnerSDK";

	public static final MessageLiteral DBG_STITCHING_MODEL = new MessageLiteral(
		"PPSDK_D0001",
		ProfilerPartnerSDKLiterals.DBG_STITCHING_MODEL,
		MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_STITCHING_MODEL_CONNECTION = new MessageLiteral(
		"PPSDK_D0002",
		ProfilerPartnerSDKLiterals.DBG_STITCHING_MODEL_CONNECTION,
		MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_FREEING_MODEL_STITCHINGS = new MessageLiteral(
		"PPSDK_D0003",
		ProfilerPartnerSDKLiterals.DBG_FREEING_MODEL_STITCHINGS,
		MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_MEMORY_USED = new MessageLiteral(
		"PPSDK_D0004",
		ProfilerPartnerSDKLiterals.DBG_MEMORY_USED,
		MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_LOADING_MODEL = new MessageLiteral(
		"PPSDK_D0005",
		ProfilerPartnerSDKLiterals.DBG_LOADING_MODEL,
		MessageLiteral.MessageLevel.DEBUG);

	public static final MessageLiteral DBG_FREEING_MODEL = new MessageLiteral(
		"PPSDK_D0006",
		ProfilerPartnerSDKLiterals.DBG_FREEING_MODEL,
		MessageLiteral.MessageLevel.DEBUG);

	/**
	 * The only ERROR-level message here; its literal takes two arguments, the duplicated item
	 * first and the profile name second.
	 */
	public static final MessageLiteral ERR_DUPLICATE_AGGREGATION_LINK = new MessageLiteral(
		"PPSDK_E0007",
		ProfilerPartnerSDKLiterals.ERR_DUPLICATE_AGGREGATION_LINK,
		MessageLiteral.MessageLevel.ERROR);

	public static final MessageLiteral INF_PROCESSING_AGGREGATION_LINKS = new MessageLiteral(
		"PPSDK_I0008",
		ProfilerPartnerSDKLiterals.INF_PROCESSING_AGGREGATION_LINKS,
		MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral INF_PROCESSING_REFERENCE_LINKS = new MessageLiteral(
		"PPSDK_I0009",
		ProfilerPartnerSDKLiterals.INF_PROCESSING_REFERENCE_LINKS,
		MessageLiteral.MessageLevel.INFO);

	public static final MessageLiteral INF_PROCESSING_LINEAGE_LINKS = new MessageLiteral(
		"PPSDK_I0010",
		ProfilerPartnerSDKLiterals.INF_PROCESSING_LINEAGE_LINKS,
		MessageLiteral.MessageLevel.INFO);
}
