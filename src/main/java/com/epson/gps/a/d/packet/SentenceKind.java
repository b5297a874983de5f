package com.epson.gps.a.d.packet;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Order of SettingsBlockSwitchMap.
 */
public final class SentenceKind {

    public static final int SENTENCES_NMEA_0183_3_0 = 1;
    public static final int SENTENCES_NMEA_0183_3_10 = 2;
    public static final int SENTENCES_UNKNOWN = 3;

    private SentenceKind() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3};
    }
}
