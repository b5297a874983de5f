package com.epson.gps.protocol.command;

/**
 * Int constants, numbered from 1 as the switch maps index them at value - 1. Wire values 0 to 5, 7, 8 and 11 (CODE_n), in order CATEGORY_1 to CATEGORY_9, then NONE.
 */
public final class ItemCategory {

    public static final int CATEGORY_1 = 1;
    public static final int CODE_0 = 1;
    public static final int CATEGORY_2 = 2;
    public static final int CODE_1 = 2;
    public static final int CATEGORY_3 = 3;
    public static final int CODE_2 = 3;
    public static final int CATEGORY_4 = 4;
    public static final int CODE_3 = 4;
    public static final int CATEGORY_5 = 5;
    public static final int CODE_4 = 5;
    public static final int CATEGORY_6 = 6;
    public static final int CODE_5 = 6;
    public static final int CATEGORY_7 = 7;
    public static final int CODE_7 = 7;
    public static final int CATEGORY_8 = 8;
    public static final int CODE_8 = 8;
    public static final int CATEGORY_9 = 9;
    public static final int CODE_11 = 9;
    public static final int NONE = 10;

    private ItemCategory() {
    }

    public static int[] values() {
        return new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    }
}
