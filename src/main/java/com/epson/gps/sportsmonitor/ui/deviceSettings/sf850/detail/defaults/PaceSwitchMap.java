/*
 * Five lookup tables, built once in the static initializer, each turn a 1-based library constant
 * into the case number of a switch. A table is sized by its type's values().length and read at
 * constant - 1. A constant not written in the block reads 0, a case number that no entry uses.
 * Every constant written must lie between 1 and its array length, otherwise class initialization
 * fails with an exception.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.protocol.command.AlarmMode;
import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.protocol.command.NotificationMode;
import com.epson.gps.protocol.command.PaperSizeCode;
import com.epson.gps.protocol.command.SettingValue;

// Maps each 1-based library constant to the case number used in DeviceIconPager's icon switches.
public final class PaceSwitchMap {
    /**
     * Each SettingValue.VALUE_n maps to case n, 35 entries in all.
     */
    public static final int[] sportIndex = new int[SettingValue.values().length];
    /**
     * Keyed by NotificationMode: FIRST, SECOND and THIRD give cases 1 to 3.
     */
    public static final int[] heartRateModeIndex = new int[NotificationMode.values().length];
    /**
     * Keyed by AlarmMode, with FIRST to THIRD giving cases 1 to 3 as in heartRateModeIndex.
     */
    public static final int[] unitIndex = new int[AlarmMode.values().length];
    /**
     * Keyed by ItemCategory and filled in descending order: CATEGORY_9 gives case 1, CATEGORY_8
     * case 2 and CATEGORY_7 case 3; any other category reads 0.
     */
    public static final int[] alarmModeIndex = new int[ItemCategory.values().length];
    /**
     * Keyed by PaperSizeCode, with FIRST to FIFTH giving cases 1 to 5.
     */
    public static final int[] viewModeIndex = new int[PaperSizeCode.values().length];

    static {
        sportIndex[SettingValue.VALUE_1 - 1] = 1;
        sportIndex[SettingValue.VALUE_2 - 1] = 2;
        sportIndex[SettingValue.VALUE_3 - 1] = 3;
        sportIndex[SettingValue.VALUE_4 - 1] = 4;
        sportIndex[SettingValue.VALUE_5 - 1] = 5;
        sportIndex[SettingValue.VALUE_6 - 1] = 6;
        sportIndex[SettingValue.VALUE_7 - 1] = 7;
        sportIndex[SettingValue.VALUE_8 - 1] = 8;
        sportIndex[SettingValue.VALUE_9 - 1] = 9;
        sportIndex[SettingValue.VALUE_10 - 1] = 10;
        sportIndex[SettingValue.VALUE_11 - 1] = 11;
        sportIndex[SettingValue.VALUE_12 - 1] = 12;
        sportIndex[SettingValue.VALUE_13 - 1] = 13;
        sportIndex[SettingValue.VALUE_14 - 1] = 14;
        sportIndex[SettingValue.VALUE_15 - 1] = 15;
        sportIndex[SettingValue.VALUE_16 - 1] = 16;
        sportIndex[SettingValue.VALUE_17 - 1] = 17;
        sportIndex[SettingValue.VALUE_18 - 1] = 18;
        sportIndex[SettingValue.VALUE_19 - 1] = 19;
        sportIndex[SettingValue.VALUE_20 - 1] = 20;
        sportIndex[SettingValue.VALUE_21 - 1] = 21;
        sportIndex[SettingValue.VALUE_22 - 1] = 22;
        sportIndex[SettingValue.VALUE_23 - 1] = 23;
        sportIndex[SettingValue.VALUE_24 - 1] = 24;
        sportIndex[SettingValue.VALUE_25 - 1] = 25;
        sportIndex[SettingValue.VALUE_26 - 1] = 26;
        sportIndex[SettingValue.VALUE_27 - 1] = 27;
        sportIndex[SettingValue.VALUE_28 - 1] = 28;
        sportIndex[SettingValue.VALUE_29 - 1] = 29;
        sportIndex[SettingValue.VALUE_30 - 1] = 30;
        sportIndex[SettingValue.VALUE_31 - 1] = 31;
        sportIndex[SettingValue.VALUE_32 - 1] = 32;
        sportIndex[SettingValue.VALUE_33 - 1] = 33;
        sportIndex[SettingValue.VALUE_34 - 1] = 34;
        sportIndex[SettingValue.VALUE_35 - 1] = 35;
        // Example: NotificationMode.SECOND reads heartRateModeIndex[SECOND - 1], which is 2.
        heartRateModeIndex[NotificationMode.FIRST - 1] = 1;
        heartRateModeIndex[NotificationMode.SECOND - 1] = 2;
        heartRateModeIndex[NotificationMode.THIRD - 1] = 3;
        unitIndex[AlarmMode.FIRST - 1] = 1;
        unitIndex[AlarmMode.SECOND - 1] = 2;
        unitIndex[AlarmMode.THIRD - 1] = 3;
        // Alert, talk and combined alarm screens.
        alarmModeIndex[ItemCategory.CATEGORY_9 - 1] = 1;
        alarmModeIndex[ItemCategory.CATEGORY_8 - 1] = 2;
        alarmModeIndex[ItemCategory.CATEGORY_7 - 1] = 3;
        viewModeIndex[PaperSizeCode.FIRST - 1] = 1;
        viewModeIndex[PaperSizeCode.SECOND - 1] = 2;
        viewModeIndex[PaperSizeCode.THIRD - 1] = 3;
        viewModeIndex[PaperSizeCode.FOURTH - 1] = 4;
        viewModeIndex[PaperSizeCode.FIFTH - 1] = 5;
    }
}
