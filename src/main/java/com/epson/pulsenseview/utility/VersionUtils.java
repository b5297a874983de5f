package com.epson.pulsenseview.utility;

/**
 * Firmware version strings such as "01.03" compared as numbers.
 */
public class VersionUtils implements Comparable<VersionUtils> {

	private final String version;

	public VersionUtils(String version) {
		this.version = version;
	}

	@Override
	public int compareTo(VersionUtils other) {
		return compareToFloat(version, other.version);
	}

	/** -1, 0 or 1 as version1 is lower than, equal to or higher than version2. */
	public static int compareToFloat(String version1, String version2) {
		return (int) Math.signum(Float.compare(Float.parseFloat(version1), Float.parseFloat(version2)));
	}
}
