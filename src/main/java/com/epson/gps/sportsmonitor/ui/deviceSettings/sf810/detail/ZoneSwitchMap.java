/*
 * Builds a lookup from a 1-based zone value to case numbers 1 to 6. The array is sized by
 * Zone.values().length, and a slot that is never assigned stays 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

final class ZoneSwitchMap {
    // Maps a 1-based zone value to its case index.
    static final int[] zoneSwitch = new int[Zone.values().length];

    static {
        // Each assignment has its own try, so a missing zone constant throws NoSuchFieldError and
        // skips only that slot.
        try {
            zoneSwitch[Zone.ZONE_1 - 1] = 1;
        } catch( NoSuchFieldError e ) {}
        try {
            zoneSwitch[Zone.ZONE_2 - 1] = 2;
        } catch( NoSuchFieldError e ) {}
        try {
            zoneSwitch[Zone.ZONE_3 - 1] = 3;
        } catch( NoSuchFieldError e ) {}
        try {
            zoneSwitch[Zone.ZONE_4 - 1] = 4;
        } catch( NoSuchFieldError e ) {}
        try {
            zoneSwitch[Zone.ZONE_5 - 1] = 5;
        } catch( NoSuchFieldError e ) {}
        try {
            zoneSwitch[Zone.ZONE_6 - 1] = 6;
        } catch( NoSuchFieldError e ) {}
    }
}
