/*
 * Builds four lookup tables that turn an int mode constant into the case number 1 or 2 that a
 * switch in SettingsComparator tests. Each table is sized from the type's values() count and
 * indexed by the constant minus one, so a constant of 1 lands at index 0. Slots that are never
 * assigned keep Java's default 0, which matches no case.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.setting.LapUnitType;

// Maps mode values to the case indices used by SettingsComparator.
final class ComparatorSwitchMaps {
    static final int[] deviceSettingModes = new int[SettingMode.values().length];
    static final int[] programModes;
    static final int[] repeatModes;
    static final int[] lapUnitTypes;

    static {
        try {
            // A NoSuchFieldError leaves this slot at 0 instead of failing class loading. RATE
            // leads to the rate comparison and OFFSET to the offset one.
            deviceSettingModes[SettingMode.RATE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            deviceSettingModes[SettingMode.OFFSET - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        programModes = new int[ProgramMode.values().length];
        try {
            programModes[ProgramMode.CHANNEL - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            programModes[ProgramMode.SECONDARY - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        repeatModes = new int[RepeatMode.values().length];
        try {
            repeatModes[RepeatMode.INTERVAL - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            repeatModes[RepeatMode.VALUE - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        lapUnitTypes = new int[LapUnitType.values().length];
        try {
            lapUnitTypes[LapUnitType.TIME - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            lapUnitTypes[LapUnitType.DISTANCE - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
