package MITI.sdk.profiles;

import java.text.SimpleDateFormat;

/**
 * Options of the profiler's data provider.
 */
public class MIRProfilerOptions {
	/**
	 * Null makes MIRProfiler fall back to yyyy-MM-dd HH:mm:ss.
	 */
	private SimpleDateFormat dateFormat = null;

	/**
	 * Sets the format of date values; null for the default one.
	 */
	public void setDateFormat(SimpleDateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}
}
