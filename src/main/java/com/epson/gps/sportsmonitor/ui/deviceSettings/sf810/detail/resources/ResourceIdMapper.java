/*
 * Translates between integer setting keys and Android string resource IDs, and builds the ordered
 * title and label lists offered for each product model. The forward lookups, getTitleId and
 * getLabelId, index a ResourceIdSwitchMaps table with key - 1 and switch on the small number found
 * there. The reverse lookups, resolveItemKey and resolveValueKey, switch on the resource ID
 * itself, so an ID taken from a list can be turned back into its key. getItemIds and getValueIds
 * look up the model's enum ordinal in productModelMap to pick one of five private builders, and
 * each builder then picks its array from a generation table and productLiveGeneration. The class
 * holds no state of its own: it only reads the static tables of ResourceIdSwitchMaps, and every
 * list call allocates a new array.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.data.ProductCode;
import com.epson.gps.device.data.config.SettingItemKey;
import com.epson.gps.device.data.config.SettingValueKey;
import com.epson.gps.sportsmonitor.R;

/**
 * Centralized mapping from setting item and value keys to Android resource IDs.
 */
public final class ResourceIdMapper {
    /**
     * Returns the title resource ID for the given item key.
     *
     * @param key One of the {@code SettingItemKey} constants.
     */
    public static final int getTitleId(int key) {
        // The key is shifted by one because the table starts at index 0, so key 1 reads
        // itemKeyMap[0]. A key of 0 or below, or one past the table's end, throws
        // ArrayIndexOutOfBoundsException instead of reaching the default branch. The value read is
        // a dense case number, not the key itself, so the link from SettingItemKey constants to
        // titles lives in that table, and a new item needs both a table entry and a case here.
        switch (ResourceIdSwitchMaps.itemKeyMap[key - 1]) {
            // Case numbers run from 1 to 35, and each returns the title whose last two digits are
            // one less: case 1 gives STR_12_07_01_01_00 and case 35 gives STR_12_07_01_01_34.
            // These are the same 35 IDs that resolveItemKey recognises, so every title returned
            // here resolves to a SettingItemKey there.
            case 1:
                return R.string.STR_12_07_01_01_00;
            case 2:
                return R.string.STR_12_07_01_01_01;
            case 3:
                return R.string.STR_12_07_01_01_02;
            case 4:
                return R.string.STR_12_07_01_01_03;
            case 5:
                return R.string.STR_12_07_01_01_04;
            case 6:
                return R.string.STR_12_07_01_01_05;
            case 7:
                return R.string.STR_12_07_01_01_06;
            case 8:
                return R.string.STR_12_07_01_01_07;
            case 9:
                return R.string.STR_12_07_01_01_08;
            case 10:
                return R.string.STR_12_07_01_01_09;
            case 11:
                return R.string.STR_12_07_01_01_10;
            case 12:
                return R.string.STR_12_07_01_01_11;
            case 13:
                return R.string.STR_12_07_01_01_12;
            case 14:
                return R.string.STR_12_07_01_01_13;
            case 15:
                return R.string.STR_12_07_01_01_14;
            case 16:
                return R.string.STR_12_07_01_01_15;
            case 17:
                return R.string.STR_12_07_01_01_16;
            case 18:
                return R.string.STR_12_07_01_01_17;
            case 19:
                return R.string.STR_12_07_01_01_18;
            case 20:
                return R.string.STR_12_07_01_01_19;
            case 21:
                return R.string.STR_12_07_01_01_20;
            case 22:
                return R.string.STR_12_07_01_01_21;
            case 23:
                return R.string.STR_12_07_01_01_22;
            case 24:
                return R.string.STR_12_07_01_01_23;
            case 25:
                return R.string.STR_12_07_01_01_24;
            case 26:
                return R.string.STR_12_07_01_01_25;
            case 27:
                return R.string.STR_12_07_01_01_26;
            case 28:
                return R.string.STR_12_07_01_01_27;
            case 29:
                return R.string.STR_12_07_01_01_28;
            case 30:
                return R.string.STR_12_07_01_01_29;
            case 31:
                return R.string.STR_12_07_01_01_30;
            case 32:
                return R.string.STR_12_07_01_01_31;
            case 33:
                return R.string.STR_12_07_01_01_32;
            case 34:
                return R.string.STR_12_07_01_01_33;
            case 35:
                return R.string.STR_12_07_01_01_34;
            // Any table value outside 1–35, including 0, yields STR_12_07_01_01_10, the same ID as
            // case 11. resolveItemKey maps that ID to LANGUAGE, which is also its own fallback, so
            // an unknown key shows that title and resolves to LANGUAGE.
            default:
                return R.string.STR_12_07_01_01_10;
        }
    }

    /**
     * Returns the label resource ID for the given value key.
     *
     * @param key One of the {@code SettingValueKey} constants.
     */
    public static final int getLabelId(int key) {
        // Same scheme as getTitleId but over valueKeyMap: key 1 reads index 0, and a key below 1
        // or past the table end throws ArrayIndexOutOfBoundsException before any case is tried.
        // Cases 1 to 5 return STR_12_08_01_01_00 to _04 in order, so case 4 gives
        // STR_12_08_01_01_03.
        switch (ResourceIdSwitchMaps.valueKeyMap[key - 1]) {
            case 1:
                return R.string.STR_12_08_01_01_00;
            case 2:
                return R.string.STR_12_08_01_01_01;
            case 3:
                return R.string.STR_12_08_01_01_02;
            case 4:
                return R.string.STR_12_08_01_01_03;
            case 5:
                return R.string.STR_12_08_01_01_04;
            // Any other table value falls back to STR_12_08_01_01_00, the same ID as case 1.
            // resolveValueKey maps that ID to UNKNOWN, which is also its own fallback, so an
            // unmapped value key comes back as UNKNOWN.
            default:
                return R.string.STR_12_08_01_01_00;
        }
    }

    /**
     * Resolves an item-title resource ID to its item key.
     * Returns LANGUAGE for unknown IDs.
     */
    public static final int resolveItemKey(int itemTitleId) {
        // The switch works on the raw resource ID, so the R.string fields used as case labels must
        // be compile-time constants for this to compile. Its 35 cases invert getTitleId's case
        // list: STR_12_07_01_01_00 through _34 each give a different named SettingItemKey
        // constant, in the same order as the title cases.
        switch (itemTitleId) {
            case R.string.STR_12_07_01_01_00:
                return SettingItemKey.GMT;
            case R.string.STR_12_07_01_01_01:
                return SettingItemKey.HEADING_UPDATE_TIME;
            case R.string.STR_12_07_01_01_02:
                return SettingItemKey.DATE;
            case R.string.STR_12_07_01_01_03:
                return SettingItemKey.TIME;
            case R.string.STR_12_07_01_01_04:
                return SettingItemKey.UNITS;
            case R.string.STR_12_07_01_01_05:
                return SettingItemKey.BACKLIGHT;
            case R.string.STR_12_07_01_01_06:
                return SettingItemKey.UTC_OFFSET;
            case R.string.STR_12_07_01_01_07:
                return SettingItemKey.DST;
            case R.string.STR_12_07_01_01_08:
                return SettingItemKey.STOPWATCH_MODE_AUTO_RESTART;
            case R.string.STR_12_07_01_01_09:
                return SettingItemKey.AUTO_FREEZE;
            // STR_12_07_01_01_10 is also getTitleId's fallback title, so an unknown item key and
            // this entry both lead to LANGUAGE.
            case R.string.STR_12_07_01_01_10:
                return SettingItemKey.LANGUAGE;
            case R.string.STR_12_07_01_01_11:
                return SettingItemKey.KEY_TONE;
            case R.string.STR_12_07_01_01_12:
                return SettingItemKey.KEY_LOCK;
            case R.string.STR_12_07_01_01_13:
                return SettingItemKey.SLEEP_MODE;
            case R.string.STR_12_07_01_01_14:
                return SettingItemKey.SEARCH_STRENGTH;
            case R.string.STR_12_07_01_01_15:
                return SettingItemKey.STOPWATCH_FUNCTION_SETTING;
            case R.string.STR_12_07_01_01_16:
                return SettingItemKey.S_LOCK;
            case R.string.STR_12_07_01_01_17:
                return SettingItemKey.ALARM;
            case R.string.STR_12_07_01_01_18:
                return SettingItemKey.FORMAT_GPS_CHRONO_MEMORY;
            case R.string.STR_12_07_01_01_19:
                return SettingItemKey.RUNNING_USER_NAME;
            case R.string.STR_12_07_01_01_20:
                return SettingItemKey.RUNNING_USER_GENDER;
            case R.string.STR_12_07_01_01_21:
                return SettingItemKey.RUNNING_USER_YEAR_OF_BIRTH;
            case R.string.STR_12_07_01_01_22:
                return SettingItemKey.RUNNING_USER_HEIGHT;
            case R.string.STR_12_07_01_01_23:
                return SettingItemKey.RUNNING_USER_WEIGHT;
            case R.string.STR_12_07_01_01_24:
                return SettingItemKey.RUNNING_USER_STRIDE_AUTO;
            case R.string.STR_12_07_01_01_25:
                return SettingItemKey.RUNNING_USER_STRIDE_MANUAL;
            case R.string.STR_12_07_01_01_26:
                return SettingItemKey.RUNNING_USER_HRZONE_AUTO;
            case R.string.STR_12_07_01_01_27:
                return SettingItemKey.RUNNING_USER_HRZONE_MANUAL;
            case R.string.STR_12_07_01_01_28:
                return SettingItemKey.RUNNING_USER_HRZONE_THRESHOLD_BPM;
            case R.string.STR_12_07_01_01_29:
                return SettingItemKey.RUNNING_USER_HRZONE;
            case R.string.STR_12_07_01_01_30:
                return SettingItemKey.RUNNING_WATCH_FACE;
            case R.string.STR_12_07_01_01_31:
                return SettingItemKey.RUNNING_HR_ALERT;
            // STR_12_07_01_01_32 is the entry that the Basic, Extended and Advanced builders keep
            // for some generation and productLiveGeneration combinations and drop for others; the
            // Compact and Minimal lists never contain it.
            case R.string.STR_12_07_01_01_32:
                return SettingItemKey.GENERATION_LIMITED_ITEM;
            // STR_12_07_01_01_33 and _34 close every list from the Basic, Extended, Advanced and
            // Compact builders and are absent from every Minimal list.
            case R.string.STR_12_07_01_01_33:
                return SettingItemKey.COMMON_TRAILING_ITEM;
            case R.string.STR_12_07_01_01_34:
                return SettingItemKey.FINAL_ITEM;
            // Any resource ID not listed here, including a value label ID or 0, comes back as
            // LANGUAGE rather than raising an error, so the result alone cannot tell an unknown ID
            // from the real LANGUAGE title.
            default:
                return SettingItemKey.LANGUAGE;
        }
    }

    /**
     * Resolves a value-label resource ID to a {@code SettingValueKey} constant.
     */
    public static int resolveValueKey(int valueId) {
        // Inverts getLabelId's cases: the five label IDs STR_12_08_01_01_00 to _04 map in order to
        // UNKNOWN, ON, OFF, AUTO and MANUAL_PUSH. As in resolveItemKey, the case labels must be
        // compile-time constants.
        switch (valueId) {
            case R.string.STR_12_08_01_01_00:
                return SettingValueKey.UNKNOWN;
            case R.string.STR_12_08_01_01_01:
                return SettingValueKey.ON;
            case R.string.STR_12_08_01_01_02:
                return SettingValueKey.OFF;
            case R.string.STR_12_08_01_01_03:
                return SettingValueKey.AUTO;
            case R.string.STR_12_08_01_01_04:
                return SettingValueKey.MANUAL_PUSH;
            // An unlisted ID, such as a title ID passed in by mistake, gives UNKNOWN, the same
            // result as STR_12_08_01_01_00, so the return value cannot tell the two apart.
            default:
                return SettingValueKey.UNKNOWN;
        }
    }

    /**
     * Returns ordered item title resource IDs for the given product model
     * and generation.
     *
     * @param productCode Product code whose model selects the list.
     * @return Ordered array of resource IDs.
     */
    public static int[] getItemIds(ProductCode productCode, int generation, int productLiveGeneration) {
        // productCode and its model must be non-null, because model.ordinal() is called at once.
        // The ordinal indexes productModelMap, so the table needs an entry for every constant of
        // the model enum, or this throws ArrayIndexOutOfBoundsException. Reordering the enum's
        // constants changes the ordinals and so which builder each model reaches.
        switch (ResourceIdSwitchMaps.productModelMap[productCode.model.ordinal()]) {
            // Table values 1 to 5 pick the Basic, Extended, Advanced, Compact and Minimal
            // builders. getValueIds uses the same table and numbering, so a model that reaches
            // case 4 here gets the Compact titles here and the Wide labels there.
            case 1:
                return itemIdsBasic(generation, productLiveGeneration);
            case 2:
                return itemIdsExtended(generation, productLiveGeneration);
            case 3:
                return itemIdsAdvanced(generation, productLiveGeneration);
            case 4:
                return itemIdsCompact(generation, productLiveGeneration);
            case 5:
                return itemIdsMinimal(generation, productLiveGeneration);
            // A table value outside 1–5, including 0, returns an empty array rather than null, so
            // callers can loop over the result without a null check. On this path the generation
            // arguments are never read, so no generation index is checked.
            default:
                return new int[0];
        }
    }

    // === Private item ID dispatchers (model x generation) ===

    private static final int[] itemIdsBasic(int generation, int productLiveGeneration) {
        // generation starts at 1: generation 1 reads itemGenerationMap[0], and 0 or a value past
        // the table end throws ArrayIndexOutOfBoundsException. The table value, not generation
        // itself, picks the branch, and productLiveGeneration is consulted only when that value is
        // not 1.
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            // Table value 1 gives all 35 titles, STR_12_07_01_01_00 to _34 in order, whatever
            // productLiveGeneration is. A new array is built on each call, so a caller may change
            // it without affecting later calls.
            case 1:
                return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05, R.string.STR_12_07_01_01_06,
                        R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12, R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14,
                        R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19, R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22,
                        R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26, R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30,
                        R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
            // Table value 2 keeps the full 35-entry list only for productLiveGeneration 0 or 1;
            // any other value, negative ones included, gives the 34-entry list without
            // STR_12_07_01_01_32. Every inner branch returns, so control never falls through into
            // the outer default.
            case 2:
                switch (productLiveGeneration) {
                    // case 0 has no statements and falls through, so productLiveGeneration 0 and 1
                    // share the 35-entry list below.
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33,
                                R.string.STR_12_07_01_01_34};
                    // This list matches the full one except that STR_12_07_01_01_32, which
                    // resolveItemKey maps to GENERATION_LIMITED_ITEM, is left out between _31 and
                    // _33. For example, productLiveGeneration 2 lands here.
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                }
            // Any table value other than 1 or 2 comes here, and the rule on productLiveGeneration
            // changes: only 1 keeps STR_12_07_01_01_32 and 0 drops it, whereas in the value-2
            // branch 0 keeps it.
            default:
                // With productLiveGeneration 0 the list has 34 entries: _00 to _31, then _33 and
                // _34.
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                    // productLiveGeneration 1 is the only value in this branch that returns all 35
                    // titles, with _32 between _31 and _33.
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33,
                                R.string.STR_12_07_01_01_34};
                    // Every other productLiveGeneration, such as 2 or -1, gets the same 34-entry
                    // list as case 0, without STR_12_07_01_01_32.
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                }
        }
    }

    /**
     * Returns the same array as itemIdsBasic for every generation and productLiveGeneration: all
     * 35 titles, or 34 without STR_12_07_01_01_32 under the same conditions. It still reads
     * itemGenerationMap[generation - 1], so generation must be at least 1 and within the table.
     */
    private static final int[] itemIdsExtended(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            case 1:
                return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05, R.string.STR_12_07_01_01_06,
                        R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12, R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14,
                        R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19, R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22,
                        R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26, R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30,
                        R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
            // For table value 2, productLiveGeneration 0 or 1 keeps all 35 titles and any other
            // value drops STR_12_07_01_01_32.
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33,
                                R.string.STR_12_07_01_01_34};
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                }
            // For other table values, only productLiveGeneration 1 keeps STR_12_07_01_01_32; 0 and
            // every other value give the 34-entry list.
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33,
                                R.string.STR_12_07_01_01_34};
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_29, R.string.STR_12_07_01_01_30, R.string.STR_12_07_01_01_31, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                }
        }
    }

    /**
     * Lists for this model never contain STR_12_07_01_01_29, _30 or _31, which resolveItemKey maps
     * to RUNNING_USER_HRZONE, RUNNING_WATCH_FACE and RUNNING_HR_ALERT. Apart from that, the rule
     * for STR_12_07_01_01_32 follows itemIdsBasic, so results have 32 or 31 entries.
     */
    private static final int[] itemIdsAdvanced(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            // Table value 1 gives 32 titles: _00 to _28, then _32, _33 and _34.
            case 1:
                return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05, R.string.STR_12_07_01_01_06,
                        R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12, R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14,
                        R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19, R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22,
                        R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26, R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33,
                        R.string.STR_12_07_01_01_34};
            // productLiveGeneration 0 or 1 keeps the 32-entry list; any other value returns 31
            // entries, _00 to _28 followed by _33 and _34.
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                }
            // As in itemIdsBasic, only productLiveGeneration 1 keeps STR_12_07_01_01_32 here; 0
            // and every other value give the 31-entry list.
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                    // This is the only 32-entry result in this branch, with _32 placed between _28
                    // and _33.
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_32, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_15, R.string.STR_12_07_01_01_16, R.string.STR_12_07_01_01_17, R.string.STR_12_07_01_01_18, R.string.STR_12_07_01_01_19,
                                R.string.STR_12_07_01_01_20, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_23, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_25, R.string.STR_12_07_01_01_26,
                                R.string.STR_12_07_01_01_27, R.string.STR_12_07_01_01_28, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                }
        }
    }

    /**
     * Every branch returns the same 20 titles, _00 to _14 and then _21, _22, _24, _33 and _34, so
     * STR_12_07_01_01_32 never appears and productLiveGeneration has no effect. generation still
     * indexes itemGenerationMap, so an out-of-range generation throws even though the list would
     * be the same.
     */
    private static final int[] itemIdsCompact(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            case 1:
                // The gap after _14 skips _15 to _20 and _23. resolveItemKey maps the kept _21,
                // _22 and _24 to RUNNING_USER_YEAR_OF_BIRTH, RUNNING_USER_HEIGHT and
                // RUNNING_USER_STRIDE_AUTO.
                return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05, R.string.STR_12_07_01_01_06,
                        R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12, R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14,
                        R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
            // For table value 2, the split between 0/1 and other productLiveGeneration values
            // changes nothing, because both arms return the same 20 titles.
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                }
            // Other table values give the same 20-entry list for productLiveGeneration 0, 1 and
            // every other value.
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_01, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_05,
                                R.string.STR_12_07_01_01_06, R.string.STR_12_07_01_01_07, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_12,
                                R.string.STR_12_07_01_01_13, R.string.STR_12_07_01_01_14, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_22, R.string.STR_12_07_01_01_24, R.string.STR_12_07_01_01_33, R.string.STR_12_07_01_01_34};
                }
        }
    }

    /**
     * These are the shortest lists: every branch returns the same 10 titles, _00, _02, _03, _04,
     * _08, _09, _10, _11, _21 and _25, whatever generation and productLiveGeneration are, as long
     * as generation indexes itemGenerationMap. Unlike the other four builders, they leave out
     * STR_12_07_01_01_01 and the _33 and _34 entries that close the other lists, so _25 comes
     * last.
     */
    private static final int[] itemIdsMinimal(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.itemGenerationMap[generation - 1]) {
            case 1:
                // resolveItemKey turns these ten into GMT, DATE, TIME, UNITS,
                // STOPWATCH_MODE_AUTO_RESTART, AUTO_FREEZE, LANGUAGE, KEY_TONE,
                // RUNNING_USER_YEAR_OF_BIRTH and RUNNING_USER_STRIDE_MANUAL, in that order.
                return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09, R.string.STR_12_07_01_01_10,
                        R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_25};
            case 2:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09,
                                R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_25};
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09,
                                R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_25};
                }
            // Other table values also give the same 10 titles for each of the three
            // productLiveGeneration arms.
            default:
                switch (productLiveGeneration) {
                    case 0:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09,
                                R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_25};
                    case 1:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09,
                                R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_25};
                    default:
                        return new int[]{R.string.STR_12_07_01_01_00, R.string.STR_12_07_01_01_02, R.string.STR_12_07_01_01_03, R.string.STR_12_07_01_01_04, R.string.STR_12_07_01_01_08, R.string.STR_12_07_01_01_09,
                                R.string.STR_12_07_01_01_10, R.string.STR_12_07_01_01_11, R.string.STR_12_07_01_01_21, R.string.STR_12_07_01_01_25};
                }
        }
    }

    /**
     * Returns ordered value label resource IDs for the given product model
     * and generation.
     *
     * @param productCode Product code whose model selects the list.
     * @return Ordered array of resource IDs.
     */
    public static int[] getValueIds(ProductCode productCode, int generation, int productLiveGeneration) {
        // Uses the same productModelMap lookup as getItemIds, so the same rules on null and on
        // ordinals apply. Table values 1 to 5 pick the Full, Short, Medium, Wide and Core label
        // builders, which read valueGenerationMap rather than itemGenerationMap.
        switch (ResourceIdSwitchMaps.productModelMap[productCode.model.ordinal()]) {
            case 1:
                return valueIdsFull(generation, productLiveGeneration);
            case 2:
                return valueIdsShort(generation, productLiveGeneration);
            case 3:
                return valueIdsMedium(generation, productLiveGeneration);
            case 4:
                return valueIdsWide(generation, productLiveGeneration);
            case 5:
                return valueIdsCore(generation, productLiveGeneration);
            // An unmapped model gets an empty array, as in getItemIds, and generation is not
            // checked on this path.
            default:
                return new int[0];
        }
    }

    // === Private value ID dispatchers (model x generation) ===

    private static final int[] valueIdsFull(int generation, int productLiveGeneration) {
        // generation 1 reads valueGenerationMap[0], and 0 or a value past the table end throws
        // ArrayIndexOutOfBoundsException. Only table value 1 has its own case, and unlike the item
        // builders there is no case 2.
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            // This returns all five labels, STR_12_08_01_01_00 to _04, which resolveValueKey maps
            // to UNKNOWN, ON, OFF, AUTO and MANUAL_PUSH.
            case 1:
                return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
            // For any other table value the inner switch runs, but productLiveGeneration 0, 1 and
            // every other value return identical five-entry arrays.
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
                    default:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
                }
        }
    }

    /**
     * Returns the same five labels as valueIdsFull in every branch; only the bounds check on
     * generation through valueGenerationMap can change the outcome, by throwing.
     */
    private static final int[] valueIdsShort(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
                    default:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
                }
        }
    }

    /**
     * Gives the same result as valueIdsFull for every input: all five labels, _00 to _04, once the
     * generation index passes the valueGenerationMap bounds check.
     */
    private static final int[] valueIdsMedium(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
                    default:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
                }
        }
    }

    /**
     * Also yields the five labels _00 to _04 on every path; the model that reaches this builder
     * gets the Compact title list from getItemIds.
     */
    private static final int[] valueIdsWide(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
            default:
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
                    default:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_01, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03, R.string.STR_12_08_01_01_04};
                }
        }
    }

    /**
     * This is the only label builder with a shorter list: every branch returns three IDs,
     * STR_12_08_01_01_00, _02 and _03, which resolveValueKey maps to UNKNOWN, OFF and AUTO, so ON
     * and MANUAL_PUSH are never offered.
     */
    private static final int[] valueIdsCore(int generation, int productLiveGeneration) {
        switch (ResourceIdSwitchMaps.valueGenerationMap[generation - 1]) {
            case 1:
                // Positions in this array do not line up with getLabelId's case numbers: index 1
                // holds STR_12_08_01_01_02, which is case 3's label, so entries should be turned
                // into value keys with resolveValueKey rather than by position.
                return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03};
            default:
                // For table values other than 1, productLiveGeneration 0, 1 or any other value
                // still gives the same three labels.
                switch (productLiveGeneration) {
                    case 0:
                    case 1:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03};
                    default:
                        return new int[]{R.string.STR_12_08_01_01_00, R.string.STR_12_08_01_01_02, R.string.STR_12_08_01_01_03};
                }
        }
    }
}
