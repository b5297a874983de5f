/*
 * Holds four lookup tables, one per set of constants, that turn a constant's value into a case
 * number for the switches in SettingsComparator. Each table is sized by its type's values().length
 * and indexed by the constant minus one. The two constants listed for each type get cases 1 and 2.
 * Every other slot stays 0, so a switch on it matches no case.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.resources;

import com.epson.gps.data.interval.ProgramMode;
import com.epson.gps.data.interval.RepeatMode;
import com.epson.gps.device.data.packet.SettingUnit;
import com.epson.gps.setting.LapUnitType;

final class EnumMaps {

    static final int[] $EnumSwitchMap$com$epson$gps$device$data$packet$SettingUnit = new int[SettingUnit.values().length];

    static final int[] $EnumSwitchMap$com$epson$gps$device$data$interval$ProgramMode;

    static final int[] $EnumSwitchMap$com$epson$gps$device$data$interval$RepeatMode;

    static final int[] $EnumSwitchMap$com$epson$gps$device$data$setting$LapUnitType;

    static {
        try {
            // A NoSuchFieldError while reading a constant is swallowed, which leaves that slot at
            // 0 instead of failing class initialization.
            $EnumSwitchMap$com$epson$gps$device$data$packet$SettingUnit[SettingUnit.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $EnumSwitchMap$com$epson$gps$device$data$packet$SettingUnit[SettingUnit.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        $EnumSwitchMap$com$epson$gps$device$data$interval$ProgramMode = new int[ProgramMode.values().length];

        try {
            $EnumSwitchMap$com$epson$gps$device$data$interval$ProgramMode[ProgramMode.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $EnumSwitchMap$com$epson$gps$device$data$interval$ProgramMode[ProgramMode.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        $EnumSwitchMap$com$epson$gps$device$data$interval$RepeatMode = new int[RepeatMode.values().length];

        try {
            $EnumSwitchMap$com$epson$gps$device$data$interval$RepeatMode[RepeatMode.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $EnumSwitchMap$com$epson$gps$device$data$interval$RepeatMode[RepeatMode.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        $EnumSwitchMap$com$epson$gps$device$data$setting$LapUnitType = new int[LapUnitType.values().length];

        // In isParameterDifferent, DISTANCE maps to case 1, where channel is compared, and TIME to
        // case 2, where the threshold is compared.
        try {
            $EnumSwitchMap$com$epson$gps$device$data$setting$LapUnitType[LapUnitType.DISTANCE - 1] = 1;
        } catch (NoSuchFieldError ignored) {
            ;
        }

        try {
            $EnumSwitchMap$com$epson$gps$device$data$setting$LapUnitType[LapUnitType.TIME - 1] = 2;
        } catch (NoSuchFieldError ignored) {
            ;
        }

    }
}
