/*
 * Builds five lookup tables once, when the class is first loaded, for switches that branch on
 * setting keys, value keys, product models and item kinds. Four of the tables are read at constant
 * - 1, while productModelMap is read at the enum's ordinal. A constant not written here leaves its
 * slot at 0, a number that no entry uses. Each table is sized by values().length of its type, so a
 * written constant past that length would make class initialization fail.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.config.ItemKind;
import com.epson.gps.config.ItemLayoutKind;
import com.epson.gps.data.Model;
import com.epson.gps.device.data.config.SettingItemKey;
import com.epson.gps.device.data.config.SettingValueKey;

/**
 * Switch cases of ResourceIdMapper. The key tables are the inverse of resolveItemKey and
 * resolveValueKey; the model table follows the model order of ModelLimits (A410, A420, A430,
 * A440, A401); the kind tables give the first two screen kinds their own lists, every other kind
 * takes the default branch.
 */
final class ResourceIdSwitchMaps {
    /**
     * Each SettingItemKey gets its position in the list below, from GMT at 1 to FINAL_ITEM at 35;
     * for example, DATE reads itemKeyMap[DATE - 1] and gets 3.
     */
    static final int[] itemKeyMap = new int[SettingItemKey.values().length];
    /**
     * Five value keys, from UNKNOWN at 1 to MANUAL_PUSH at 5.
     */
    static final int[] valueKeyMap = new int[SettingValueKey.values().length];
    /**
     * Model is an enum, so the slot is its ordinal; MODEL_A401 gets case 5 here whatever its place
     * in the enum.
     */
    static final int[] productModelMap = new int[Model.values().length];
    /**
     * Only KIND_A and KIND_B are written, with cases 1 and 2; every other kind reads 0.
     */
    static final int[] itemGenerationMap = new int[ItemKind.values().length];
    /**
     * Only ItemLayoutKind.a is written, with case 1; every other layout kind reads 0.
     */
    static final int[] valueGenerationMap = new int[ItemLayoutKind.values().length];

    static {
        // These writes run after the array initializers above, since static initializers execute
        // in textual order; moving the block above the fields would index null arrays.
        itemKeyMap[SettingItemKey.GMT - 1] = 1;
        itemKeyMap[SettingItemKey.HEADING_UPDATE_TIME - 1] = 2;
        itemKeyMap[SettingItemKey.DATE - 1] = 3;
        itemKeyMap[SettingItemKey.TIME - 1] = 4;
        itemKeyMap[SettingItemKey.UNITS - 1] = 5;
        itemKeyMap[SettingItemKey.BACKLIGHT - 1] = 6;
        itemKeyMap[SettingItemKey.UTC_OFFSET - 1] = 7;
        itemKeyMap[SettingItemKey.DST - 1] = 8;
        itemKeyMap[SettingItemKey.STOPWATCH_MODE_AUTO_RESTART - 1] = 9;
        itemKeyMap[SettingItemKey.AUTO_FREEZE - 1] = 10;
        itemKeyMap[SettingItemKey.LANGUAGE - 1] = 11;
        itemKeyMap[SettingItemKey.KEY_TONE - 1] = 12;
        itemKeyMap[SettingItemKey.KEY_LOCK - 1] = 13;
        itemKeyMap[SettingItemKey.SLEEP_MODE - 1] = 14;
        itemKeyMap[SettingItemKey.SEARCH_STRENGTH - 1] = 15;
        itemKeyMap[SettingItemKey.STOPWATCH_FUNCTION_SETTING - 1] = 16;
        itemKeyMap[SettingItemKey.S_LOCK - 1] = 17;
        itemKeyMap[SettingItemKey.ALARM - 1] = 18;
        itemKeyMap[SettingItemKey.FORMAT_GPS_CHRONO_MEMORY - 1] = 19;
        itemKeyMap[SettingItemKey.RUNNING_USER_NAME - 1] = 20;
        itemKeyMap[SettingItemKey.RUNNING_USER_GENDER - 1] = 21;
        itemKeyMap[SettingItemKey.RUNNING_USER_YEAR_OF_BIRTH - 1] = 22;
        itemKeyMap[SettingItemKey.RUNNING_USER_HEIGHT - 1] = 23;
        itemKeyMap[SettingItemKey.RUNNING_USER_WEIGHT - 1] = 24;
        itemKeyMap[SettingItemKey.RUNNING_USER_STRIDE_AUTO - 1] = 25;
        itemKeyMap[SettingItemKey.RUNNING_USER_STRIDE_MANUAL - 1] = 26;
        itemKeyMap[SettingItemKey.RUNNING_USER_HRZONE_AUTO - 1] = 27;
        itemKeyMap[SettingItemKey.RUNNING_USER_HRZONE_MANUAL - 1] = 28;
        itemKeyMap[SettingItemKey.RUNNING_USER_HRZONE_THRESHOLD_BPM - 1] = 29;
        itemKeyMap[SettingItemKey.RUNNING_USER_HRZONE - 1] = 30;
        itemKeyMap[SettingItemKey.RUNNING_WATCH_FACE - 1] = 31;
        itemKeyMap[SettingItemKey.RUNNING_HR_ALERT - 1] = 32;
        itemKeyMap[SettingItemKey.GENERATION_LIMITED_ITEM - 1] = 33;
        itemKeyMap[SettingItemKey.COMMON_TRAILING_ITEM - 1] = 34;
        itemKeyMap[SettingItemKey.FINAL_ITEM - 1] = 35;
        // UNKNOWN takes case 1, then ON, OFF, AUTO and MANUAL_PUSH take 2 to 5.
        valueKeyMap[SettingValueKey.UNKNOWN - 1] = 1;
        valueKeyMap[SettingValueKey.ON - 1] = 2;
        valueKeyMap[SettingValueKey.OFF - 1] = 3;
        valueKeyMap[SettingValueKey.AUTO - 1] = 4;
        valueKeyMap[SettingValueKey.MANUAL_PUSH - 1] = 5;
        // Example: a MODEL_A430 instance reads productModelMap[MODEL_A430.ordinal()] and gets 3.
        productModelMap[Model.MODEL_A410.ordinal()] = 1;
        productModelMap[Model.MODEL_A420.ordinal()] = 2;
        productModelMap[Model.MODEL_A430.ordinal()] = 3;
        productModelMap[Model.MODEL_A440.ordinal()] = 4;
        productModelMap[Model.MODEL_A401.ordinal()] = 5;
        itemGenerationMap[ItemKind.KIND_A - 1] = 1;
        itemGenerationMap[ItemKind.KIND_B - 1] = 2;
        valueGenerationMap[ItemLayoutKind.a - 1] = 1;
    }
}
