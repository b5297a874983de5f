package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.a.d.packet.SettingMode;
import com.epson.gps.a.d.packet.State;
import com.epson.gps.clock.format.Mode;

/**
 * 目標ペース詳細画面の switch 文で使う番号を引くためのテーブル
 */
final class PaceSwitchMaps {
    /** Target list display (DeviceProfile.state): off is case 1, on is case 2. */
    static final int[] sessionMode = new int[State.values().length];
    /** Entry type (DeviceSetting.mode): the time type (offset) is case 1, the pace type (rate) case 2. */
    static final int[] paceType = new int[SettingMode.values().length];
    /** Unit system (WatchSettings.displayFormat): metric is case 1, imperial case 2. */
    static final int[] unitSystem = new int[Mode.values().length];
    /** PaceDetailState by ordinal: INITIAL 1, CHANGING_TITLE_SUMMARY 2, CHANGING_NUMBER_PICKER_RANGE 3. */
    static final int[] pickerState = new int[PaceDetailState.values().length];

    static {
        sessionMode[State.ZERO - 1] = 1;
        sessionMode[State.ONE - 1] = 2;
        paceType[SettingMode.ONE - 1] = 1;
        paceType[SettingMode.ZERO - 1] = 2;
        unitSystem[Mode.METRIC - 1] = 1;
        unitSystem[Mode.IMPERIAL - 1] = 2;
        pickerState[PaceDetailState.INITIAL.ordinal()] = 1;
        pickerState[PaceDetailState.CHANGING_TITLE_SUMMARY.ordinal()] = 2;
        pickerState[PaceDetailState.CHANGING_NUMBER_PICKER_RANGE.ordinal()] = 3;
    }

    private PaceSwitchMaps() {
    }
}
