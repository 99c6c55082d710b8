package MITI.sdk.profiles;

/**
 * Options which override some default profiler behaviours.
 *
 */
public class ProfilerOptions {
	/**
	 * Defaults are no alternate date format (null), no merging of external connections, and OLAP
	 * models not skipped.
	 */
	private String  alternateDateFormat = null;
	private boolean mergeExternalConnections = false;
	private boolean skipOlapModels = false;


	/**
	 * Sets an alternate date format to use for date values from the profile.
	 */
	public void setDateFormat(String dateFormat)
	{
		// Null is accepted and restores the default of no alternate format.
		this.alternateDateFormat = dateFormat;
	}

	public String getDateFormat()
	{
		return this.alternateDateFormat;
	}

	/**
	 * Sets whether external connections should be merged.
	 */
	public void setMergeExternalConnections(boolean doMerge)
	{
		this.mergeExternalConnections = doMerge;
	}

	public boolean isMergeExternalConnections()
	{
		return this.mergeExternalConnections;
	}

	/**
	 * Sets whether OLAP models should be skipped.
	 */
	public void setSkipOverOlapModels(boolean doSkip)
	{
		this.skipOlapModels = doSkip;
	}

	public boolean isSkipOverOlapModels()
	{
		return this.skipOlapModels;
	}
}
