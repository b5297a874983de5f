/*
 * Static tables that turn constants of fourteen config, info, option and setting types into small
 * case numbers. Each table is sized by its type's values() count and indexed by the constant minus
 * one, so each listed constant must lie from 1 to that count or the write throws. A slot holds the
 * case number given to its constant, and slots with no entry stay 0. All tables are filled by the
 * static initializer when the class is first initialized.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.core.data.config.ConfigLevel;
import com.epson.gps.core.data.config.ConfigMode;
import com.epson.gps.core.data.info.InfoKind;
import com.epson.gps.core.data.option.OptionMode;
import com.epson.gps.core.data.setting.HourFormat;
import com.epson.gps.core.data.setting.SettingChoice;
import com.epson.gps.core.data.setting.SettingGrade;
import com.epson.gps.core.data.setting.SettingLevel;
import com.epson.gps.core.data.setting.SettingMode;
import com.epson.gps.core.data.setting.SettingOption;
import com.epson.gps.core.data.setting.SettingState;
import com.epson.gps.core.data.setting.SettingStyle;
import com.epson.gps.core.data.setting.SettingType;
import com.epson.gps.core.data.setting.SettingVariant;

/**
 * Maps setting values to switch case indexes for the screen detail settings.
 */
final class ScreenEnumSwitchMaps {
    /**
     * Allocated in its declaration rather than in the static block. Field initializers and the
     * static block run in source order, so the array exists before its first entry is written.
     */
    static final int[] infoKind = new int[InfoKind.values().length];
    /**
     * Each of these blank finals is assigned once in the static block, just before its entries are
     * filled.
     */
    static final int[] configLevel;
    static final int[] configMode;
    static final int[] settingMode;
    static final int[] settingLevel;
    static final int[] settingState;
    static final int[] settingStyle;
    static final int[] settingType;
    static final int[] settingOption;
    static final int[] settingVariant;
    static final int[] settingGrade;
    static final int[] hourFormat;
    static final int[] optionMode;
    static final int[] settingChoice;

    static {
        // Each entry sits in its own try. A NoSuchFieldError for a constant absent from the loaded
        // class is swallowed, so only that slot stays 0 and the later entries are still written.
        try {
            // Trace: the slot at FIRST minus 1 receives 1, SECOND's slot receives 2 and THIRD's
            // receives 3, so infoKind[FIRST - 1] yields case 1.
            infoKind[InfoKind.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            infoKind[InfoKind.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            infoKind[InfoKind.THIRD - 1] = 3;
        } catch (NoSuchFieldError ignored) {}
        configLevel = new int[ConfigLevel.values().length];
        try {
            // Case numbers need not follow constant order: here SECOND maps to 1 and FIRST to 4,
            // so callers must look up through the table instead of using the constant itself.
            configLevel[ConfigLevel.SECOND - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            configLevel[ConfigLevel.THIRD - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            configLevel[ConfigLevel.FOURTH - 1] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            configLevel[ConfigLevel.FIRST - 1] = 4;
        } catch (NoSuchFieldError ignored) {}
        configMode = new int[ConfigMode.values().length];
        try {
            // The two-valued tables differ in direction. configMode, settingMode, settingState,
            // settingStyle, settingType and settingVariant give SECOND case 1, while
            // settingOption, optionMode and settingChoice give FIRST case 1.
            configMode[ConfigMode.SECOND - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            configMode[ConfigMode.FIRST - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        settingMode = new int[SettingMode.values().length];
        try {
            settingMode[SettingMode.SECOND - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingMode[SettingMode.FIRST - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        settingLevel = new int[SettingLevel.values().length];
        try {
            // Cases 1 to 4 go to FOURTH, THIRD, FIRST and SECOND. Each slot is written once, so
            // the order of these statements does not affect the result.
            settingLevel[SettingLevel.FOURTH - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingLevel[SettingLevel.THIRD - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingLevel[SettingLevel.FIRST - 1] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingLevel[SettingLevel.SECOND - 1] = 4;
        } catch (NoSuchFieldError ignored) {}
        settingState = new int[SettingState.values().length];
        try {
            settingState[SettingState.SECOND - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingState[SettingState.FIRST - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        settingStyle = new int[SettingStyle.values().length];
        try {
            settingStyle[SettingStyle.SECOND - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingStyle[SettingStyle.FIRST - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        settingType = new int[SettingType.values().length];
        try {
            settingType[SettingType.SECOND - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingType[SettingType.FIRST - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        settingOption = new int[SettingOption.values().length];
        try {
            settingOption[SettingOption.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingOption[SettingOption.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        settingVariant = new int[SettingVariant.values().length];
        try {
            settingVariant[SettingVariant.SECOND - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingVariant[SettingVariant.FIRST - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        settingGrade = new int[SettingGrade.values().length];
        try {
            // Unlike settingLevel and configLevel, this table follows constant order: FIRST
            // through FOURTH become cases 1 through 4.
            settingGrade[SettingGrade.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingGrade[SettingGrade.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingGrade[SettingGrade.THIRD - 1] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingGrade[SettingGrade.FOURTH - 1] = 4;
        } catch (NoSuchFieldError ignored) {}
        hourFormat = new int[HourFormat.values().length];
        try {
            // HOUR12 becomes case 1 and HOUR24 case 2; any other HourFormat constant reads back as
            // 0.
            hourFormat[HourFormat.HOUR12 - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            hourFormat[HourFormat.HOUR24 - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        optionMode = new int[OptionMode.values().length];
        try {
            optionMode[OptionMode.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            optionMode[OptionMode.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        settingChoice = new int[SettingChoice.values().length];
        try {
            settingChoice[SettingChoice.FIRST - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            settingChoice[SettingChoice.SECOND - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
