/*
 * Lookup tables for the four option mode types, each indexed by mode value minus one. VALUE_0
 * gives 1, VALUE_1 gives 2 and INVALID gives 3, and unassigned slots stay 0. Case numbers 3 and 0
 * both reach the default branches in FullSetting.toBytes, which return null.
 */
package com.epson.gps.device.option;

// Maps each mode value to the case number used by the switches in FullSetting.
final class OptionMaps {

    static final int[] QUATERNARY = new int[QuaternaryMode.values().length];
    static final int[] TERTIARY;
    static final int[] SECONDARY;
    static final int[] PRIMARY;

    static {
        QUATERNARY[QuaternaryMode.VALUE_0 - 1] = 1;
        QUATERNARY[QuaternaryMode.VALUE_1 - 1] = 2;
        QUATERNARY[QuaternaryMode.INVALID - 1] = 3;
        TERTIARY = new int[PaceMode.values().length];
        TERTIARY[PaceMode.VALUE_0 - 1] = 1;
        TERTIARY[PaceMode.VALUE_1 - 1] = 2;
        TERTIARY[PaceMode.INVALID - 1] = 3;
        SECONDARY = new int[SecondaryMode.values().length];
        SECONDARY[SecondaryMode.VALUE_0 - 1] = 1;
        SECONDARY[SecondaryMode.VALUE_1 - 1] = 2;
        SECONDARY[SecondaryMode.INVALID - 1] = 3;
        PRIMARY = new int[PrimaryMode.values().length];
        PRIMARY[PrimaryMode.VALUE_0 - 1] = 1;
        PRIMARY[PrimaryMode.VALUE_1 - 1] = 2;
        PRIMARY[PrimaryMode.INVALID - 1] = 3;
    }

}
