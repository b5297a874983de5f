/*
 * Builds lookup tables once, at class load, that turn 1-based SettingKey, ProgramMode and
 * RepeatMode constants into the case numbers 1 to 3 tested by ConfigFrame20's switches.
 */
package com.epson.gps.data.interval;

import com.epson.gps.data.SettingKey;

// Maps constant values to the case indices used by ConfigFrame20's switches.
final class ConfigFrame20Maps {

    /**
     * Each table is indexed by constant minus one; slots left at 0 send a switch to its default
     * branch.
     */
    static final int[] unitMap;
    static final int[] formatMap;
    static final int[] modelMap;

    static {

        unitMap = new int[SettingKey.values().length];

        // A constant missing at run time raises NoSuchFieldError. Catching it leaves that slot at
        // 0 instead of failing class initialization.
        try {
            unitMap[(SettingKey.SHIFTED - 1)] = 1;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            unitMap[(SettingKey.SCALED - 1)] = 2;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            unitMap[(SettingKey.RAW - 1)] = 3;
        } catch (NoSuchFieldError nsfe) {
        }

        formatMap = new int[ProgramMode.values().length];

        try {
            formatMap[(ProgramMode.FIRST - 1)] = 1;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            formatMap[(ProgramMode.SECOND - 1)] = 2;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            formatMap[(ProgramMode.THIRD - 1)] = 3;
        } catch (NoSuchFieldError nsfe) {
        }

        modelMap = new int[RepeatMode.values().length];

        try {
            modelMap[(RepeatMode.FIRST - 1)] = 1;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            modelMap[(RepeatMode.SECOND - 1)] = 2;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            modelMap[(RepeatMode.THIRD - 1)] = 3;
        } catch (NoSuchFieldError nsfe) {
        }
    }
}
