/*
 * Builds the tables ConfigFrame36 switches on at class load: SettingKey to 1-3, FlagState to 1-4,
 * and ProgramMode and RepeatMode to 1-3, each indexed by constant minus one.
 */
package com.epson.gps.data.interval;

import com.epson.gps.data.SettingKey;

// Maps constant values to the case indices used by ConfigFrame36's switches.
final class ConfigFrame36Maps {

    /**
     * Dispatches every settingKey argument in ConfigFrame36, so all its value getters and setters
     * share one key-to-conversion rule.
     */
    static final int[] typeMap;
    static final int[] sensorMap;
    static final int[] formatMap;
    static final int[] modelMap;

    static {

        typeMap = new int[SettingKey.values().length];

        // Each entry is guarded so that a constant absent at run time leaves its slot at 0, which
        // the switches route to their default.
        try {
            typeMap[(SettingKey.SHIFTED - 1)] = 1;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            typeMap[(SettingKey.SCALED - 1)] = 2;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            typeMap[(SettingKey.RAW - 1)] = 3;
        } catch (NoSuchFieldError nsfe) {
        }

        // FOURTH gets its own case 4, so the serializer's switches can reject it apart from the
        // three encodable states.
        sensorMap = new int[FlagState.values().length];

        try {
            sensorMap[(FlagState.FIRST - 1)] = 1;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            sensorMap[(FlagState.SECOND - 1)] = 2;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            sensorMap[(FlagState.THIRD - 1)] = 3;
        } catch (NoSuchFieldError nsfe) {
        }
        try {
            sensorMap[(FlagState.FOURTH - 1)] = 4;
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
