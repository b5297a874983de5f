/*
 * Accepts every change to the programmable lap toggle. Once a change is applied, it expands or
 * collapses the lap items through ActivityATLapSetting.setLapItemsExpanded, using the toggle's new
 * value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.support.annotation.NonNull;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * 機能切り替え用プリファレンスのサポートクラス
 * 値変更時のイベントリスナ
 */
final class LapToggleListener
        implements CustomPreference.OnPreferenceChangeListener {

    final ActivityATLapSetting setting;

    LapToggleListener(
            ActivityATLapSetting settingIn) {
        this.setting = settingIn;
    }

    @Override
    public final boolean onPreferenceValueChange(
            @NonNull
                    CustomPreference preference,
            Object defaultValue) {
        return true;
    }

    @Override
    public final void onPreferenceChanged(
            @NonNull
                    CustomPreference preference) {

        // The default value is cast to Boolean, so the toggle must hold a Boolean or the cast
        // fails.
        ActivityATLapSetting.setLapItemsExpanded(setting, (Boolean) preference.getDefaultValue());
    }
}
