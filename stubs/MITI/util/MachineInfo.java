// Stand-in for the MIR SDK's MITI.util.MachineInfo: the machine as the running JVM sees it.
package MITI.util;

import java.nio.charset.Charset;

public class MachineInfo {

	public static String getHardware() {
		Runtime r = Runtime.getRuntime();
		return r.availableProcessors() + " processor(s), " + (r.maxMemory() >> 20) + " MB maximum memory, " + (r.totalMemory() >> 20) + " MB allocated";
	}

	public static String getSoftware() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")";
	}

	public static String getJavaInfo() {
		return System.getProperty("java.vendor") + " " + System.getProperty("java.version") + " (" + System.getProperty("java.home") + ")";
	}

	public static String getEncoding() {
		return Charset.defaultCharset().name();
	}
}
