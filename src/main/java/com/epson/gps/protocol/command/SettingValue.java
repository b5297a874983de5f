/*
 * Gives each of 36 int codes up to three names: a VALUE_n ordinal, a CODE_n name carrying a wire
 * value, and an ITEM_n name, all equal at the same position. The CODE names skip wire values 9 to
 * 12 and 23, so the ordinal drifts from the wire value. It is wire + 1 up to CODE_8, wire - 3 from
 * CODE_13 to CODE_22, and wire - 4 from CODE_24 on. For example, CODE_13 is 10 and CODE_39 is 35.
 */
package com.epson.gps.protocol.command;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Wire values 0 to 8, 13 to 22 and 24 to 39 (CODE_n), in order VALUE_1 to VALUE_35, then NONE.
 */
public final class SettingValue {

    public static final int VALUE_1 = 1;
    /**
     * CODE_0 is 1, not 0, so a raw wire value can only be matched to these constants through the
     * offsets above. Keeping 0 out of the range leaves it free to mean an unset slot in a switch
     * map.
     */
    public static final int CODE_0 = 1;
    public static final int VALUE_2 = 2;
    public static final int CODE_1 = 2;
    public static final int VALUE_3 = 3;
    public static final int CODE_2 = 3;
    public static final int VALUE_4 = 4;
    public static final int CODE_3 = 4;
    public static final int VALUE_5 = 5;
    public static final int CODE_4 = 5;
    public static final int VALUE_6 = 6;
    public static final int CODE_5 = 6;
    public static final int VALUE_7 = 7;
    public static final int CODE_6 = 7;
    public static final int VALUE_8 = 8;
    public static final int CODE_7 = 8;
    public static final int VALUE_9 = 9;
    public static final int CODE_8 = 9;
    public static final int VALUE_10 = 10;
    /**
     * This is the first entry after the gap. Wire value 13 takes ordinal 10, directly after
     * CODE_8's 9, so nothing from 1 to 36 stands for wire values 9 to 12.
     */
    public static final int CODE_13 = 10;
    public static final int VALUE_11 = 11;
    public static final int CODE_14 = 11;
    public static final int VALUE_12 = 12;
    public static final int CODE_15 = 12;
    public static final int VALUE_13 = 13;
    public static final int CODE_16 = 13;
    public static final int VALUE_14 = 14;
    public static final int CODE_17 = 14;
    public static final int VALUE_15 = 15;
    public static final int CODE_18 = 15;
    public static final int VALUE_16 = 16;
    public static final int CODE_19 = 16;
    public static final int VALUE_17 = 17;
    public static final int CODE_20 = 17;
    public static final int VALUE_18 = 18;
    public static final int CODE_21 = 18;
    public static final int VALUE_19 = 19;
    public static final int CODE_22 = 19;
    public static final int VALUE_20 = 20;
    /**
     * This is the second gap: CODE_22 is 19 and CODE_24 is 20, so no constant names wire value 23.
     */
    public static final int CODE_24 = 20;
    public static final int VALUE_21 = 21;
    public static final int CODE_25 = 21;
    public static final int VALUE_22 = 22;
    public static final int CODE_26 = 22;
    public static final int VALUE_23 = 23;
    public static final int CODE_27 = 23;
    public static final int VALUE_24 = 24;
    public static final int CODE_28 = 24;
    public static final int VALUE_25 = 25;
    public static final int CODE_29 = 25;
    public static final int VALUE_26 = 26;
    public static final int CODE_30 = 26;
    public static final int VALUE_27 = 27;
    public static final int CODE_31 = 27;
    public static final int VALUE_28 = 28;
    public static final int CODE_32 = 28;
    public static final int VALUE_29 = 29;
    public static final int CODE_33 = 29;
    public static final int VALUE_30 = 30;
    public static final int CODE_34 = 30;
    public static final int VALUE_31 = 31;
    public static final int CODE_35 = 31;
    public static final int VALUE_32 = 32;
    public static final int CODE_36 = 32;
    public static final int VALUE_33 = 33;
    public static final int CODE_37 = 33;
    public static final int VALUE_34 = 34;
    public static final int CODE_38 = 34;
    public static final int VALUE_35 = 35;
    public static final int CODE_39 = 35;
    /**
     * NONE is 36, one past CODE_39, and shares its value with ITEM_36 and UNKNOWN. A switch
     * therefore cannot tell these three names apart.
     */
    public static final int NONE = 36;
    /**
     * ITEM_1 to ITEM_36 repeat 1 to 36 exactly. ITEM_k equals VALUE_k for k up to 35, and ITEM_36
     * equals NONE.
     */
    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;
    public static final int ITEM_3 = 3;
    public static final int ITEM_4 = 4;
    public static final int ITEM_5 = 5;
    public static final int ITEM_6 = 6;
    public static final int ITEM_7 = 7;
    public static final int ITEM_8 = 8;
    public static final int ITEM_9 = 9;
    public static final int ITEM_10 = 10;
    public static final int ITEM_11 = 11;
    public static final int ITEM_12 = 12;
    public static final int ITEM_13 = 13;
    public static final int ITEM_14 = 14;
    public static final int ITEM_15 = 15;
    public static final int ITEM_16 = 16;
    public static final int ITEM_17 = 17;
    public static final int ITEM_18 = 18;
    public static final int ITEM_19 = 19;
    public static final int ITEM_20 = 20;
    public static final int ITEM_21 = 21;
    public static final int ITEM_22 = 22;
    public static final int ITEM_23 = 23;
    public static final int ITEM_24 = 24;
    public static final int ITEM_25 = 25;
    public static final int ITEM_26 = 26;
    public static final int ITEM_27 = 27;
    public static final int ITEM_28 = 28;
    public static final int ITEM_29 = 29;
    public static final int ITEM_30 = 30;
    public static final int ITEM_31 = 31;
    public static final int ITEM_32 = 32;
    public static final int ITEM_33 = 33;
    public static final int ITEM_34 = 34;
    public static final int ITEM_35 = 35;
    public static final int ITEM_36 = 36;
    /**
     * UNKNOWN equals NONE (36), the highest value, so at value - 1 it indexes slot 35, the last
     * slot of a 36-long array.
     */
    public static final int UNKNOWN = 36;

    private SettingValue() {
    }

    /**
     * Builds a new array of 1 to 36 on each call. Its length, 36, sizes modeOrdinals in
     * ModeSwitchMaps, so a constant above 36 would index past the end of that table unless this
     * list grows with it.
     */
    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36};
    }
}
