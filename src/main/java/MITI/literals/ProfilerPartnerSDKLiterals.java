/*
 * Defines the text templates for profiler partner SDK messages as constants bound to one shared
 * collection named ProfilerPartnerSDK. Each constant pairs a lowercase key with default English
 * text. PPSDK wraps these constants into coded messages, and get looks any of them up by key at
 * run time.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Literal text provider for the profiler partner SDK.
 */
public class ProfilerPartnerSDKLiterals extends TextLiteralCollection
{

	/**
	 * Private, so the only instance is the COLLECTION singleton created in this class.
	 */
	private ProfilerPartnerSDKLiterals()
	{
		super("ProfilerPartnerSDK");

	}

	/**
	 * Must stay declared above the literal constants. Static fields initialize in text order, so
	 * moving it below would hand each TextLiteral a null collection.
	 */
	private static TextLiteralCollection COLLECTION = new ProfilerPartnerSDKLiterals();

	/**
	 * Templates use {0} and {1} positional placeholders, so callers must supply arguments in that
	 * order. For example, DBG_STITCHING_MODEL_CONNECTION takes the model first and then the
	 * connection.
	 */
	public static final TextLiteralCollection.TextLiteral DBG_STITCHING_MODEL = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"dbg_stitching_model",
		"Creating stitchings for '{0}'.");

	public static final TextLiteralCollection.TextLiteral DBG_STITCHING_MODEL_CONNECTION = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"dbg_stitching_model_connection",
		"Stitching '{0}' to connection '{1}'.");

	public static final TextLiteralCollection.TextLiteral DBG_FREEING_MODEL_STITCHINGS = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"dbg_freeing_model_stitchings",
		"Freeing stitchings for '{0}'.");

	/**
	 * The template appends MB itself, so {0} should be a bare megabyte figure.
	 */
	public static final TextLiteralCollection.TextLiteral DBG_MEMORY_USED = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"dbg_memory_used",
		"Memory used: {0} MB.");

	public static final TextLiteralCollection.TextLiteral DBG_LOADING_MODEL = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"dbg_loading_model",
		"Loading '{0}'.");

	public static final TextLiteralCollection.TextLiteral DBG_FREEING_MODEL = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"dbg_freeing_model",
		"Freeing '{0}'.");

	public static final TextLiteralCollection.TextLiteral ERR_DUPLICATE_AGGREGATION_LINK = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"err_duplicate_aggregation_link",
		"Duplicate profile aggregation link for {0} in profile '{1}'.");

	/**
	 * The three processing templates have no placeholders and take no arguments.
	 */
	public static final TextLiteralCollection.TextLiteral INF_PROCESSING_AGGREGATION_LINKS = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"inf_processing_aggregation_links",
		"Processing aggregation links...");

	public static final TextLiteralCollection.TextLiteral INF_PROCESSING_REFERENCE_LINKS = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"inf_processing_reference_links",
		"Processing reference links...");

	public static final TextLiteralCollection.TextLiteral INF_PROCESSING_LINEAGE_LINKS = new TextLiteralCollection.TextLiteral(
		ProfilerPartnerSDKLiterals.COLLECTION,
		"inf_processing_lineage_links",
		"Processing lineage links...");

	/**
	 * Delegates to the shared collection's lookup, so it can reach only literals bound to
	 * COLLECTION by the constants above.
	 */
	public static final TextLiteralCollection.TextLiteral get(String key)
	{
		return COLLECTION.getLiteral(key);
	}
}
