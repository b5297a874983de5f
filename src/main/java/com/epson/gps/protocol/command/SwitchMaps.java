/*
 * Builds lookup tables that turn setting constants into small 1-based case numbers for the
 * switches in ConfigRecord. Each table is indexed by a constant minus one and sized by its type's
 * values().length. Slots left unset stay 0, which those switches send to their default case. The
 * tables are filled once, in the static initializer, and the shown code does not write them again.
 */
package com.epson.gps.protocol.command;

import com.epson.gps.data.SettingKey;

/**
 * Switch case maps for the GPS setting commands
 */
final class SwitchMaps {
    /**
     * keyMap serves setValue: SHIFTED gives 1, SCALED gives 2 and RAW gives 3.
     */
    static final int[] keyMap;
    /**
     * The other tables serve toBytes, and their names differ from the fields they code. sourceMap
     * handles timeout's PaperKind, kindMap handles checksum's Kind and stateMap handles encoding's
     * ColorOption. levelMap handles kind's Level, rateMap handles precision's Rate, flagMap
     * handles mode's DuplexMode and modeMap handles format's Mode.
     */
    static final int[] sourceMap;
    static final int[] kindMap;
    static final int[] stateMap;
    static final int[] levelMap;
    static final int[] rateMap;
    static final int[] flagMap;
    static final int[] modeMap;

    static {
        keyMap = new int[SettingKey.values().length];
        // Each assignment sits in its own try. A NoSuchFieldError for one constant then leaves
        // only that slot at 0, instead of failing class initialization and losing every table.
        try {
            keyMap[SettingKey.SHIFTED - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keyMap[SettingKey.SCALED - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            keyMap[SettingKey.RAW - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        sourceMap = new int[PaperKind.values().length];
        try {
            sourceMap[PaperKind.CODE_0 - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sourceMap[PaperKind.CODE_1 - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sourceMap[PaperKind.CODE_2 - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            sourceMap[PaperKind.CODE_3 - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // In every table INVALID gets the number one past the last code, a case that toBytes
            // sends to its default branch and answers with null.
            sourceMap[PaperKind.INVALID - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        kindMap = new int[Kind.values().length];
        try {
            kindMap[Kind.CODE_0 - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindMap[Kind.CODE_1 - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindMap[Kind.CODE_2 - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindMap[Kind.CODE_3 - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            kindMap[Kind.INVALID - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        stateMap = new int[ColorOption.values().length];
        try {
            stateMap[ColorOption.CODE_0 - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateMap[ColorOption.CODE_1 - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            stateMap[ColorOption.INVALID - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        levelMap = new int[Level.values().length];
        try {
            levelMap[Level.CODE_0 - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            levelMap[Level.CODE_1 - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            levelMap[Level.INVALID - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        rateMap = new int[Rate.values().length];
        // Rate codes 0 to 5 map to cases 1 to 6, and toBytes writes each case minus one.
        try {
            rateMap[Rate.CODE_0 - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rateMap[Rate.CODE_1 - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rateMap[Rate.CODE_2 - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rateMap[Rate.CODE_3 - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rateMap[Rate.CODE_4 - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rateMap[Rate.CODE_5 - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            rateMap[Rate.INVALID - 1] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        flagMap = new int[DuplexMode.values().length];
        try {
            flagMap[DuplexMode.CODE_0 - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            flagMap[DuplexMode.CODE_1 - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            flagMap[DuplexMode.INVALID - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        modeMap = new int[Mode.values().length];
        try {
            modeMap[Mode.CODE_0 - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMap[Mode.CODE_1 - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            modeMap[Mode.INVALID - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
