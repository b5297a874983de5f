/*
 * Guards and applies changes from the number range picker of ActivityATLapDetailSetting, sharing
 * the preferenceStatus flag with TypePreferenceListener. Changes are refused while the status is
 * CHANGING_NUMBER_PICKER_RANGE. An accepted change sets the status, applies the range values and
 * refreshes the picker.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.support.annotation.NonNull;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * CustomNumberRangePickerのサポートクラス
 * 値変更時のイベントリスナ
 */
final class RangeChangeListener
        implements CustomPreference.OnPreferenceChangeListener {

    final ActivityATLapDetailSetting setting;

    RangeChangeListener(
            ActivityATLapDetailSetting settingIn) {
        this.setting = settingIn;
    }

    @Override
    public final boolean onPreferenceValueChange(
            @NonNull
                    CustomPreference preference,
            Object defaultValue) {
        // Only CHANGING_NUMBER_PICKER_RANGE rejects a change; any other status, including INITIAL,
        // accepts it.
        if (PreferenceStatus.CHANGING_NUMBER_PICKER_RANGE.equals(
                setting.preferenceStatus)) {
            return false;
        }
        return true;
    }

    @Override
    public final void onPreferenceChanged(
            @NonNull
                    CustomPreference preference) {
        // The status is set before both calls below, so they run while it is
        // CHANGING_TITLE_SUMMARY.
        setting.preferenceStatus =
                PreferenceStatus.CHANGING_TITLE_SUMMARY;

        ActivityATLapDetailSetting.applyRangeValues(setting);
        setting.refreshRangePicker();
    }
}
