/*
 * Guards and applies changes from the type list preference of ActivityATLapDetailSetting, sharing
 * the preferenceStatus flag with RangeChangeListener. A change is refused while the picker range
 * is being rewritten. An accepted change sets the status to CHANGING_TITLE_SUMMARY, then runs
 * onTypeChanged and after it refreshTypePreference.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.support.annotation.NonNull;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * CustomListDialogPreferenceのサポートクラス
 * 値変更時のイベントリスナ
 */
final class TypePreferenceListener
        implements CustomPreference.OnPreferenceChangeListener {

    final ActivityATLapDetailSetting setting;

    TypePreferenceListener(
            ActivityATLapDetailSetting settingIn) {
        this.setting = settingIn;
    }

    @Override
    public final boolean onPreferenceValueChange(
            @NonNull
                    CustomPreference preference,
            Object defaultValue) {
        // This is the same gate as RangeChangeListener: only CHANGING_NUMBER_PICKER_RANGE rejects
        // a change.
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
        // The status is set before onTypeChanged and the refresh, so both run while it is
        // CHANGING_TITLE_SUMMARY.
        setting.preferenceStatus =
                PreferenceStatus.CHANGING_TITLE_SUMMARY;

        ActivityATLapDetailSetting.onTypeChanged(setting);

        ActivityATLapDetailSetting.refreshTypePreference(setting);
    }
}
