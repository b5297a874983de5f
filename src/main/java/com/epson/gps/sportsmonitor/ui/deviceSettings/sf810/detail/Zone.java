package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

/**
 * Zone constants of ZoneSwitchMap, numbered from 1 as the map indexes them at value - 1.
 */
final class Zone {
    static final int ZONE_1 = 1;
    static final int ZONE_2 = 2;
    static final int ZONE_3 = 3;
    static final int ZONE_4 = 4;
    static final int ZONE_5 = 5;
    static final int ZONE_6 = 6;

    private Zone() {
    }

    static int[] values() {
        return new int[] {ZONE_1, ZONE_2, ZONE_3, ZONE_4, ZONE_5, ZONE_6};
    }
}
