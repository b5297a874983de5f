/*
 * Translates between protocol setting constants and Android string resource ids, and builds the
 * ordered resource-id arrays offered as choices for an item or a level. Lookups from a constant
 * first go through a ValueIndexMaps table, which turns the 1-based constant into a case number, so
 * the switches here never depend on the constants' raw values. The reverse methods switch on the
 * resource id itself and map back to the constant. Unknown inputs fall back to watch_item_name_11,
 * ITEM_11, paper_size_name_01 or FIRST rather than failing, but an argument outside a table's
 * range throws before any switch runs.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.protocol.command.PaperSizeCode;
import com.epson.gps.protocol.command.SettingValue;
import com.epson.gps.sportsmonitor.R;

/**
 * Every member is static and keeps no state; each array method allocates a new array per call, so
 * a caller may reorder or edit the returned array without affecting later calls.
 */
public final class ResourceIds {

    /**
     * Converts a SettingValue item constant to the string resource that names it. The constant is
     * made 0-based (item - 1) to index ITEM_INDEX, whose entry picks the case, so item must be at
     * least 1 and no greater than ITEM_INDEX.length or an ArrayIndexOutOfBoundsException is
     * thrown. For example ITEM_5 reads the slot holding 5 and returns watch_item_name_05, which
     * toLibraryItem turns back into ITEM_5.
     */
    public static final int getItemStringRes(int item) {
        switch (ValueIndexMaps.ITEM_INDEX[item - 1]) {
            case 1:
                return R.string.watch_item_name_01;
            case 2:
                return R.string.watch_item_name_02;
            case 3:
                return R.string.watch_item_name_03;
            case 4:
                return R.string.watch_item_name_04;
            case 5:
                return R.string.watch_item_name_05;
            case 6:
                return R.string.watch_item_name_06;
            case 7:
                return R.string.watch_item_name_07;
            case 8:
                return R.string.watch_item_name_08;
            case 9:
                return R.string.watch_item_name_09;
            case 10:
                return R.string.watch_item_name_10;
            case 11:
                return R.string.watch_item_name_11;
            case 12:
                return R.string.watch_item_name_12;
            case 13:
                return R.string.watch_item_name_13;
            case 14:
                return R.string.watch_item_name_14;
            case 15:
                return R.string.watch_item_name_15;
            case 16:
                return R.string.watch_item_name_16;
            case 17:
                return R.string.watch_item_name_17;
            case 18:
                return R.string.watch_item_name_18;
            case 19:
                return R.string.watch_item_name_19;
            case 20:
                return R.string.watch_item_name_20;
            case 21:
                return R.string.watch_item_name_21;
            case 22:
                return R.string.watch_item_name_22;
            case 23:
                return R.string.watch_item_name_23;
            case 24:
                return R.string.watch_item_name_24;
            case 25:
                return R.string.watch_item_name_25;
            case 26:
                return R.string.watch_item_name_26;
            case 27:
                return R.string.watch_item_name_27;
            case 28:
                return R.string.watch_item_name_28;
            case 29:
                return R.string.watch_item_name_29;
            case 30:
                return R.string.watch_item_name_30;
            case 31:
                return R.string.watch_item_name_31;
            case 32:
                return R.string.watch_item_name_32;
            case 33:
                return R.string.watch_item_name_33;
            case 34:
                return R.string.watch_item_name_34;
            case 35:
                return R.string.watch_item_name_35;
            // Reached for table entries outside 1 to 35: ITEM_36 is stored as 36, and any slot
            // ValueIndexMaps never writes holds 0; both yield watch_item_name_11. Because
            // toLibraryItem maps that resource back to ITEM_11, ITEM_36 comes back as ITEM_11
            // after a round trip.
            default:
                return R.string.watch_item_name_11;
        }
    }

    /**
     * Converts a PaperSizeCode level constant to its string resource the same way, through
     * LEVEL_INDEX[level - 1]; level 0 or a value past the table length throws
     * ArrayIndexOutOfBoundsException instead of reaching the default branch.
     */
    public static final int getLevelStringRes(int level) {
        switch (ValueIndexMaps.LEVEL_INDEX[level - 1]) {
            case 1:
                return R.string.paper_size_name_01;
            case 2:
                return R.string.paper_size_name_02;
            case 3:
                return R.string.paper_size_name_03;
            case 4:
                return R.string.paper_size_name_04;
            case 5:
                return R.string.paper_size_name_05;
            // SIXTH is stored as 6 in LEVEL_INDEX and has no case, so it is named
            // paper_size_name_01 and toLibraryLevel turns that into FIRST; an unwritten slot
            // holding 0 lands here as well.
            default:
                return R.string.paper_size_name_01;
        }
    }

    // SettingValue
    public static final int toLibraryItem(int resId) {
        // Reverses getItemStringRes by switching on the resource id directly; the case labels
        // compile only while the R.string fields are constant expressions. Any id not listed,
        // including ids of other resource types, returns ITEM_11, the same item the forward
        // default names, so from the result alone an unknown id cannot be told apart from
        // watch_item_name_11.
        switch (resId) {
            case R.string.watch_item_name_01:
                return SettingValue.ITEM_1;
            case R.string.watch_item_name_02:
                return SettingValue.ITEM_2;
            case R.string.watch_item_name_03:
                return SettingValue.ITEM_3;
            case R.string.watch_item_name_04:
                return SettingValue.ITEM_4;
            case R.string.watch_item_name_05:
                return SettingValue.ITEM_5;
            case R.string.watch_item_name_06:
                return SettingValue.ITEM_6;
            case R.string.watch_item_name_07:
                return SettingValue.ITEM_7;
            case R.string.watch_item_name_08:
                return SettingValue.ITEM_8;
            case R.string.watch_item_name_09:
                return SettingValue.ITEM_9;
            case R.string.watch_item_name_10:
                return SettingValue.ITEM_10;
            case R.string.watch_item_name_11:
                return SettingValue.ITEM_11;
            case R.string.watch_item_name_12:
                return SettingValue.ITEM_12;
            case R.string.watch_item_name_13:
                return SettingValue.ITEM_13;
            case R.string.watch_item_name_14:
                return SettingValue.ITEM_14;
            case R.string.watch_item_name_15:
                return SettingValue.ITEM_15;
            case R.string.watch_item_name_16:
                return SettingValue.ITEM_16;
            case R.string.watch_item_name_17:
                return SettingValue.ITEM_17;
            case R.string.watch_item_name_18:
                return SettingValue.ITEM_18;
            case R.string.watch_item_name_19:
                return SettingValue.ITEM_19;
            case R.string.watch_item_name_20:
                return SettingValue.ITEM_20;
            case R.string.watch_item_name_21:
                return SettingValue.ITEM_21;
            case R.string.watch_item_name_22:
                return SettingValue.ITEM_22;
            case R.string.watch_item_name_23:
                return SettingValue.ITEM_23;
            case R.string.watch_item_name_24:
                return SettingValue.ITEM_24;
            case R.string.watch_item_name_25:
                return SettingValue.ITEM_25;
            case R.string.watch_item_name_26:
                return SettingValue.ITEM_26;
            case R.string.watch_item_name_27:
                return SettingValue.ITEM_27;
            case R.string.watch_item_name_28:
                return SettingValue.ITEM_28;
            case R.string.watch_item_name_29:
                return SettingValue.ITEM_29;
            case R.string.watch_item_name_30:
                return SettingValue.ITEM_30;
            case R.string.watch_item_name_31:
                return SettingValue.ITEM_31;
            case R.string.watch_item_name_32:
                return SettingValue.ITEM_32;
            case R.string.watch_item_name_33:
                return SettingValue.ITEM_33;
            case R.string.watch_item_name_34:
                return SettingValue.ITEM_34;
            case R.string.watch_item_name_35:
                return SettingValue.ITEM_35;
            default:
                return SettingValue.ITEM_11;
        }
    }

    /**
     * Reverses getLevelStringRes for the five paper_size_name resources; any other id returns
     * FIRST, which is also what paper_size_name_01 returns. No resource maps to SIXTH, so this
     * method never returns it.
     */
    public static int toLibraryLevel(int resId) {
        switch (resId) {
            case R.string.paper_size_name_01:
                return PaperSizeCode.FIRST;
            case R.string.paper_size_name_02:
                return PaperSizeCode.SECOND;
            case R.string.paper_size_name_03:
                return PaperSizeCode.THIRD;
            case R.string.paper_size_name_04:
                return PaperSizeCode.FOURTH;
            case R.string.paper_size_name_05:
                return PaperSizeCode.FIFTH;
            default:
                return PaperSizeCode.FIRST;
        }
    }

    // Some category/level combinations leave out watch_item_name_33.
    public static final int[] getItemResIds(int category, int level) {
        // Builds the item resource array for a category and level. The category is looked up as
        // CATEGORY_INDEX[category - 1] and must lie in that table's range, while level is compared
        // raw against 0 and 1, not through LEVEL_INDEX. The full array has 35 ids in name order;
        // the short one drops only watch_item_name_33 and has 34, so from index 32 on every id
        // sits one place lower and positions cannot be carried from one array to the other.
        switch (ValueIndexMaps.CATEGORY_INDEX[category - 1]) {
            // CATEGORY_2, stored as case 1, always gets the full array, whatever the level.
            case 1:
                return new int[] {
                        R.string.watch_item_name_01,
                        R.string.watch_item_name_02,
                        R.string.watch_item_name_03,
                        R.string.watch_item_name_04,
                        R.string.watch_item_name_05,
                        R.string.watch_item_name_06,
                        R.string.watch_item_name_07,
                        R.string.watch_item_name_08,
                        R.string.watch_item_name_09,
                        R.string.watch_item_name_10,
                        R.string.watch_item_name_11,
                        R.string.watch_item_name_12,
                        R.string.watch_item_name_13,
                        R.string.watch_item_name_14,
                        R.string.watch_item_name_15,
                        R.string.watch_item_name_16,
                        R.string.watch_item_name_17,
                        R.string.watch_item_name_18,
                        R.string.watch_item_name_19,
                        R.string.watch_item_name_20,
                        R.string.watch_item_name_21,
                        R.string.watch_item_name_22,
                        R.string.watch_item_name_23,
                        R.string.watch_item_name_24,
                        R.string.watch_item_name_25,
                        R.string.watch_item_name_26,
                        R.string.watch_item_name_27,
                        R.string.watch_item_name_28,
                        R.string.watch_item_name_29,
                        R.string.watch_item_name_30,
                        R.string.watch_item_name_31,
                        R.string.watch_item_name_32,
                        R.string.watch_item_name_33,
                        R.string.watch_item_name_34,
                        R.string.watch_item_name_35,
                };
            // CATEGORY_3, stored as case 2: level 0 or 1 gets the full array, any other level the
            // short one. Every branch of the inner switch returns, so control never falls through
            // into the outer default.
            case 2:
                switch (level) {
                    case 0: // fall-through
                    case 1:
                        return new int[] {
                                R.string.watch_item_name_01,
                                R.string.watch_item_name_02,
                                R.string.watch_item_name_03,
                                R.string.watch_item_name_04,
                                R.string.watch_item_name_05,
                                R.string.watch_item_name_06,
                                R.string.watch_item_name_07,
                                R.string.watch_item_name_08,
                                R.string.watch_item_name_09,
                                R.string.watch_item_name_10,
                                R.string.watch_item_name_11,
                                R.string.watch_item_name_12,
                                R.string.watch_item_name_13,
                                R.string.watch_item_name_14,
                                R.string.watch_item_name_15,
                                R.string.watch_item_name_16,
                                R.string.watch_item_name_17,
                                R.string.watch_item_name_18,
                                R.string.watch_item_name_19,
                                R.string.watch_item_name_20,
                                R.string.watch_item_name_21,
                                R.string.watch_item_name_22,
                                R.string.watch_item_name_23,
                                R.string.watch_item_name_24,
                                R.string.watch_item_name_25,
                                R.string.watch_item_name_26,
                                R.string.watch_item_name_27,
                                R.string.watch_item_name_28,
                                R.string.watch_item_name_29,
                                R.string.watch_item_name_30,
                                R.string.watch_item_name_31,
                                R.string.watch_item_name_32,
                                R.string.watch_item_name_33,
                                R.string.watch_item_name_34,
                                R.string.watch_item_name_35,
                        };
                    // For example CATEGORY_3 with level 2 returns 34 ids, with watch_item_name_34
                    // at index 32 where the full array has watch_item_name_33.
                    default:
                        return new int[] {
                                R.string.watch_item_name_01,
                                R.string.watch_item_name_02,
                                R.string.watch_item_name_03,
                                R.string.watch_item_name_04,
                                R.string.watch_item_name_05,
                                R.string.watch_item_name_06,
                                R.string.watch_item_name_07,
                                R.string.watch_item_name_08,
                                R.string.watch_item_name_09,
                                R.string.watch_item_name_10,
                                R.string.watch_item_name_11,
                                R.string.watch_item_name_12,
                                R.string.watch_item_name_13,
                                R.string.watch_item_name_14,
                                R.string.watch_item_name_15,
                                R.string.watch_item_name_16,
                                R.string.watch_item_name_17,
                                R.string.watch_item_name_18,
                                R.string.watch_item_name_19,
                                R.string.watch_item_name_20,
                                R.string.watch_item_name_21,
                                R.string.watch_item_name_22,
                                R.string.watch_item_name_23,
                                R.string.watch_item_name_24,
                                R.string.watch_item_name_25,
                                R.string.watch_item_name_26,
                                R.string.watch_item_name_27,
                                R.string.watch_item_name_28,
                                R.string.watch_item_name_29,
                                R.string.watch_item_name_30,
                                R.string.watch_item_name_31,
                                R.string.watch_item_name_32,
                                R.string.watch_item_name_34,
                                R.string.watch_item_name_35,
                        };
                }
            // CATEGORY_4, stored as case 3, and every category whose slot ValueIndexMaps leaves at
            // 0 arrive here. Unlike under CATEGORY_3, level 0 gets the short array in this branch.
            default:
                switch (level) {
                    case 0:
                        return new int[] {
                                R.string.watch_item_name_01,
                                R.string.watch_item_name_02,
                                R.string.watch_item_name_03,
                                R.string.watch_item_name_04,
                                R.string.watch_item_name_05,
                                R.string.watch_item_name_06,
                                R.string.watch_item_name_07,
                                R.string.watch_item_name_08,
                                R.string.watch_item_name_09,
                                R.string.watch_item_name_10,
                                R.string.watch_item_name_11,
                                R.string.watch_item_name_12,
                                R.string.watch_item_name_13,
                                R.string.watch_item_name_14,
                                R.string.watch_item_name_15,
                                R.string.watch_item_name_16,
                                R.string.watch_item_name_17,
                                R.string.watch_item_name_18,
                                R.string.watch_item_name_19,
                                R.string.watch_item_name_20,
                                R.string.watch_item_name_21,
                                R.string.watch_item_name_22,
                                R.string.watch_item_name_23,
                                R.string.watch_item_name_24,
                                R.string.watch_item_name_25,
                                R.string.watch_item_name_26,
                                R.string.watch_item_name_27,
                                R.string.watch_item_name_28,
                                R.string.watch_item_name_29,
                                R.string.watch_item_name_30,
                                R.string.watch_item_name_31,
                                R.string.watch_item_name_32,
                                R.string.watch_item_name_34,
                                R.string.watch_item_name_35,
                        };
                    // Level 1 is the only level that keeps watch_item_name_33 in this branch.
                    case 1:
                        return new int[] {
                                R.string.watch_item_name_01,
                                R.string.watch_item_name_02,
                                R.string.watch_item_name_03,
                                R.string.watch_item_name_04,
                                R.string.watch_item_name_05,
                                R.string.watch_item_name_06,
                                R.string.watch_item_name_07,
                                R.string.watch_item_name_08,
                                R.string.watch_item_name_09,
                                R.string.watch_item_name_10,
                                R.string.watch_item_name_11,
                                R.string.watch_item_name_12,
                                R.string.watch_item_name_13,
                                R.string.watch_item_name_14,
                                R.string.watch_item_name_15,
                                R.string.watch_item_name_16,
                                R.string.watch_item_name_17,
                                R.string.watch_item_name_18,
                                R.string.watch_item_name_19,
                                R.string.watch_item_name_20,
                                R.string.watch_item_name_21,
                                R.string.watch_item_name_22,
                                R.string.watch_item_name_23,
                                R.string.watch_item_name_24,
                                R.string.watch_item_name_25,
                                R.string.watch_item_name_26,
                                R.string.watch_item_name_27,
                                R.string.watch_item_name_28,
                                R.string.watch_item_name_29,
                                R.string.watch_item_name_30,
                                R.string.watch_item_name_31,
                                R.string.watch_item_name_32,
                                R.string.watch_item_name_33,
                                R.string.watch_item_name_34,
                                R.string.watch_item_name_35,
                        };
                    // Levels other than 0 and 1, such as 2, get the same 34-id array as level 0.
                    default:
                        return new int[] {
                                R.string.watch_item_name_01,
                                R.string.watch_item_name_02,
                                R.string.watch_item_name_03,
                                R.string.watch_item_name_04,
                                R.string.watch_item_name_05,
                                R.string.watch_item_name_06,
                                R.string.watch_item_name_07,
                                R.string.watch_item_name_08,
                                R.string.watch_item_name_09,
                                R.string.watch_item_name_10,
                                R.string.watch_item_name_11,
                                R.string.watch_item_name_12,
                                R.string.watch_item_name_13,
                                R.string.watch_item_name_14,
                                R.string.watch_item_name_15,
                                R.string.watch_item_name_16,
                                R.string.watch_item_name_17,
                                R.string.watch_item_name_18,
                                R.string.watch_item_name_19,
                                R.string.watch_item_name_20,
                                R.string.watch_item_name_21,
                                R.string.watch_item_name_22,
                                R.string.watch_item_name_23,
                                R.string.watch_item_name_24,
                                R.string.watch_item_name_25,
                                R.string.watch_item_name_26,
                                R.string.watch_item_name_27,
                                R.string.watch_item_name_28,
                                R.string.watch_item_name_29,
                                R.string.watch_item_name_30,
                                R.string.watch_item_name_31,
                                R.string.watch_item_name_32,
                                R.string.watch_item_name_34,
                                R.string.watch_item_name_35,
                        };
                }
        }
    }

    /**
     * Builds the level resource array for a device kind. kind is checked through
     * DEVICE_KIND_INDEX[kind - 1], so it must be 1-based and within the table or the lookup
     * throws; past that point every branch returns the same five ids, paper_size_name_01 to 05 in
     * order, so the result does not change with kind or level. SIXTH has no resource and never
     * appears.
     */
    public static final int[] getLevelResIds(int kind, int level) {
        switch (ValueIndexMaps.DEVICE_KIND_INDEX[kind - 1]) {
            // KIND_1, stored as case 1, returns the array directly.
            case 1:
                return new int[] {
                        R.string.paper_size_name_01,
                        R.string.paper_size_name_02,
                        R.string.paper_size_name_03,
                        R.string.paper_size_name_04,
                        R.string.paper_size_name_05,
                };
            // KIND_2, stored as case 2, and any unwritten slot holding 0 come here; both level
            // branches build the same five-id array.
            default:
                switch (level) {
                    case 0: // fall-through
                    case 1:
                        return new int[] {
                                R.string.paper_size_name_01,
                                R.string.paper_size_name_02,
                                R.string.paper_size_name_03,
                                R.string.paper_size_name_04,
                                R.string.paper_size_name_05,
                        };
                    default:
                        return new int[] {
                                R.string.paper_size_name_01,
                                R.string.paper_size_name_02,
                                R.string.paper_size_name_03,
                                R.string.paper_size_name_04,
                                R.string.paper_size_name_05,
                        };
                }
        }
    }
}
