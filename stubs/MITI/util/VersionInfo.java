// Stand-in for the MIR SDK's MITI.util.VersionInfo: the version and build date from the manifest of a jar.
package MITI.util;

import java.io.File;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

public class VersionInfo {
	private final String version;
	private final String date;

	private VersionInfo(String version, String date) {
		this.version = version;
		this.date = date;
	}

	/**
	 * Reads the manifest of the jar holding the class; null when the class is not in a jar.
	 */
	public static VersionInfo loadMitiJar(Class<?> c) {
		try {
			File location = new File(c.getProtectionDomain().getCodeSource().getLocation().toURI());
			if (!location.isFile()) {
				return null;
			}
			try (JarFile jar = new JarFile(location)) {
				Attributes main = jar.getManifest() == null ? new Attributes() : jar.getManifest().getMainAttributes();
				return new VersionInfo(main.getValue(Attributes.Name.IMPLEMENTATION_VERSION), main.getValue("Build-Date"));
			}
		} catch (Exception e) {
			return null;
		}
	}

	public String getVersionString() {
		return version;
	}

	public String getDate() {
		return date;
	}
}
