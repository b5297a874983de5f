/*
 * Builds lookup tables that turn a UnitSystem, State or Mode constant into a small switch case
 * number. Each table is sized by values().length and indexed by the constant minus one. The first
 * listed constant maps to 1, the second to 2, and every other slot stays 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.clock.format.Mode;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.core.device.packet.UnitSystem;

/**
 * 定数値から switch 文で使う番号を引くためのテーブル
 */
final class PreferenceSwitchMaps {
    /**
     * UnitSystem 用のテーブル
     */
    static final int[] unitMap = new int[UnitSystem.values().length];

    static {
        try {
            // NoSuchFieldError is caught so that a missing constant leaves its slot at 0 instead
            // of failing class initialisation.
            unitMap[UnitSystem.METRIC - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            unitMap[UnitSystem.IMPERIAL - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }

    /**
     * 表示モード切り替え時のマップテーブル
     */
    static final int[] displayModeMap = new int[State.values().length];

    static {
        try {
            // TargetPaceSettingFragment reads this table with sessionStore.state - 1, and there a
            // result of 2 means the list display toggle starts on.
            displayModeMap[State.ZERO - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            displayModeMap[State.ONE - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }

    /**
     * Mode 用のテーブル
     */
    static final int[] sortModeMap = new int[Mode.values().length];

    static {
        try {
            sortModeMap[Mode.FIRST - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sortModeMap[Mode.SECOND - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
