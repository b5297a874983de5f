/*
 * Lookup tables that map SettingKind and FormatKind values to branch numbers. Slot "constant minus
 * one" holds 1 for SECONDARY and 2 for PRIMARY; every other slot stays 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.core.data.format.FormatKind;
import com.epson.gps.core.data.setting.SettingKind;

/**
 * 種別の値から分岐番号への対応表
 */
final class KindSwitchMap {
    static final int[] settingKind = new int[SettingKind.values().length];
    static final int[] formatKind;

    static {
        // NoSuchFieldError is caught so that static initialization still finishes when a constant
        // is missing at run time; that slot stays 0.
        try {
            settingKind[SettingKind.SECONDARY - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            settingKind[SettingKind.PRIMARY - 1] = 2;
        } catch (NoSuchFieldError e) {}
        formatKind = new int[FormatKind.values().length];
        try {
            formatKind[FormatKind.SECONDARY - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            formatKind[FormatKind.PRIMARY - 1] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
