package com.epson.gps.sportsmonitor.info;

/**
 * Countries shown the migration notice, and the device name prefixes a scan accepts.
 */
public final class RegionCodes {
    public static final String[] regionCodes = {"JP"};
    public static final String[] COUNTRIES = {"JP"};

    /** An empty prefix accepts every device, as GpsController's status read does. */
    public static String[] modelPrefixes() {
        return new String[]{""};
    }
}
