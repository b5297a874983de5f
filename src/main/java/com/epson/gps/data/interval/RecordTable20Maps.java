/*
 * Holds three lookup tables that RecordTable20.toBytes indexes with a 1-based link mode, sort
 * order or value type constant minus one. The two encodable constants map to 1 and 2, UNSUPPORTED
 * maps to 3, and any slot not assigned stays 0.
 */
package com.epson.gps.data.interval;

/**
 * Internal use map table
 */
final class RecordTable20Maps {
    static final int[] linkModeMap = new int[LinkMode.values().length];
    static final int[] sortOrderMap;
    static final int[] valueTypeMap;

    static {
        // Each assignment has its own try block, so a NoSuchFieldError skips only that entry and
        // the tables still load.
        try {
            linkModeMap[LinkMode.MODE_0 - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            linkModeMap[LinkMode.MODE_1 - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            linkModeMap[LinkMode.UNSUPPORTED - 1] = 3;
        } catch (NoSuchFieldError e) {
        }

        sortOrderMap = new int[SortOrder.values().length];
        try {
            sortOrderMap[SortOrder.ORDER_0 - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sortOrderMap[SortOrder.ORDER_1 - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            sortOrderMap[SortOrder.UNSUPPORTED - 1] = 3;
        } catch (NoSuchFieldError e) {
        }

        valueTypeMap = new int[ValueType.values().length];
        try {
            valueTypeMap[ValueType.TYPE_0 - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueTypeMap[ValueType.TYPE_1_RECORD20 - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            valueTypeMap[ValueType.UNSUPPORTED - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
