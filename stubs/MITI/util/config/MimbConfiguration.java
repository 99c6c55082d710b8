// Stand-in for the MIR SDK's MITI.util.config.MimbConfiguration: the MIMB home folder.
package MITI.util.config;

public class MimbConfiguration {
	private static String mimbHome = null;

	public static void setMimbHome(String home) {
		mimbHome = home;
	}

	/** The folder set by setMimbHome, else the MIMB_HOME environment variable (may be null). */
	public static String getMimbHome() {
		return mimbHome != null ? mimbHome : System.getenv("MIMB_HOME");
	}
}
