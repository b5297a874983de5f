/*
 * Builds four lookup tables once, during class initialization, which ResourceIds reads by
 * subtracting 1 from a protocol constant. Each table is sized by the matching type's
 * values().length, and every slot the static block does not write keeps Java's default 0, which
 * ResourceIds' switches send to their default branches. A constant below 1 or above its table's
 * length makes its assignment throw, and the class then fails to initialize.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.protocol.command.ItemCategory;
import com.epson.gps.protocol.command.PaperSizeCode;
import com.epson.gps.protocol.command.SettingValue;

// Maps each 1-based library constant to the case number used in ResourceIds' switches.
final class ValueIndexMaps {
    /**
     * Created in its own initializer, which runs before the static block because static
     * initializers execute in textual order; the block then writes KIND_1 as 1 and KIND_2 as 2.
     */
    static final int[] DEVICE_KIND_INDEX = new int[DeviceKind.values().length];
    static final int[] CATEGORY_INDEX;
    static final int[] LEVEL_INDEX;
    static final int[] ITEM_INDEX;

    static {
        DEVICE_KIND_INDEX[DeviceKind.KIND_1 - 1] = 1;
        DEVICE_KIND_INDEX[DeviceKind.KIND_2 - 1] = 2;

        CATEGORY_INDEX = new int[ItemCategory.values().length];
        // Numbering starts at CATEGORY_2, so each category's case number in getItemResIds is one
        // below the number in its name.
        CATEGORY_INDEX[ItemCategory.CATEGORY_2 - 1] = 1;
        CATEGORY_INDEX[ItemCategory.CATEGORY_3 - 1] = 2;
        CATEGORY_INDEX[ItemCategory.CATEGORY_4 - 1] = 3;

        LEVEL_INDEX = new int[PaperSizeCode.values().length];
        LEVEL_INDEX[PaperSizeCode.FIRST - 1] = 1;
        LEVEL_INDEX[PaperSizeCode.SECOND - 1] = 2;
        LEVEL_INDEX[PaperSizeCode.THIRD - 1] = 3;
        LEVEL_INDEX[PaperSizeCode.FOURTH - 1] = 4;
        LEVEL_INDEX[PaperSizeCode.FIFTH - 1] = 5;
        // SIXTH gets 6, a case number that getLevelStringRes has no branch for.
        LEVEL_INDEX[PaperSizeCode.SIXTH - 1] = 6;

        ITEM_INDEX = new int[SettingValue.values().length];
        ITEM_INDEX[SettingValue.ITEM_1 - 1] = 1;
        ITEM_INDEX[SettingValue.ITEM_2 - 1] = 2;
        ITEM_INDEX[SettingValue.ITEM_3 - 1] = 3;
        ITEM_INDEX[SettingValue.ITEM_4 - 1] = 4;
        ITEM_INDEX[SettingValue.ITEM_5 - 1] = 5;
        ITEM_INDEX[SettingValue.ITEM_6 - 1] = 6;
        ITEM_INDEX[SettingValue.ITEM_7 - 1] = 7;
        ITEM_INDEX[SettingValue.ITEM_8 - 1] = 8;
        ITEM_INDEX[SettingValue.ITEM_9 - 1] = 9;
        ITEM_INDEX[SettingValue.ITEM_10 - 1] = 10;
        ITEM_INDEX[SettingValue.ITEM_11 - 1] = 11;
        ITEM_INDEX[SettingValue.ITEM_12 - 1] = 12;
        ITEM_INDEX[SettingValue.ITEM_13 - 1] = 13;
        ITEM_INDEX[SettingValue.ITEM_14 - 1] = 14;
        ITEM_INDEX[SettingValue.ITEM_15 - 1] = 15;
        ITEM_INDEX[SettingValue.ITEM_16 - 1] = 16;
        ITEM_INDEX[SettingValue.ITEM_17 - 1] = 17;
        ITEM_INDEX[SettingValue.ITEM_18 - 1] = 18;
        ITEM_INDEX[SettingValue.ITEM_19 - 1] = 19;
        ITEM_INDEX[SettingValue.ITEM_20 - 1] = 20;
        ITEM_INDEX[SettingValue.ITEM_21 - 1] = 21;
        ITEM_INDEX[SettingValue.ITEM_22 - 1] = 22;
        ITEM_INDEX[SettingValue.ITEM_23 - 1] = 23;
        ITEM_INDEX[SettingValue.ITEM_24 - 1] = 24;
        ITEM_INDEX[SettingValue.ITEM_25 - 1] = 25;
        ITEM_INDEX[SettingValue.ITEM_26 - 1] = 26;
        ITEM_INDEX[SettingValue.ITEM_27 - 1] = 27;
        ITEM_INDEX[SettingValue.ITEM_28 - 1] = 28;
        ITEM_INDEX[SettingValue.ITEM_29 - 1] = 29;
        ITEM_INDEX[SettingValue.ITEM_30 - 1] = 30;
        ITEM_INDEX[SettingValue.ITEM_31 - 1] = 31;
        ITEM_INDEX[SettingValue.ITEM_32 - 1] = 32;
        ITEM_INDEX[SettingValue.ITEM_33 - 1] = 33;
        ITEM_INDEX[SettingValue.ITEM_34 - 1] = 34;
        ITEM_INDEX[SettingValue.ITEM_35 - 1] = 35;
        // ITEM_36 gets 36, past the 35 cases in getItemStringRes, so it resolves to that method's
        // default.
        ITEM_INDEX[SettingValue.ITEM_36 - 1] = 36;
    }
}
