/*
 * Forwards change notifications from the pace range preferences to
 * ActivityTargetPaceSetting.onPreferenceChanged, and accepts every proposed value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Preference の変更時の処理を行う処理クラスの設定
 */
final class PreferenceValueListener implements CustomPreference.OnPreferenceChangeListener {
    final ActivityTargetPaceSetting setting;

    /**
     * Preference の変更時の処理を行う処理クラスのコンストラクタ
     */
    PreferenceValueListener(final ActivityTargetPaceSetting setting) {
        this.setting = setting;
    }

    /**
     * Preference の変更時の処理
     *
     * @param preference 変更される Preference
     */
    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // All handling lives in the activity; this listener keeps no state of its own beyond the
        // activity reference.
        setting.onPreferenceChanged(preference);
    }

    /**
     * CustomPreference が変更される時に呼び出されるリスナ処理
     *
     * @param preference 変更される CustomPreference
     * @param newValue 新しいプリファレンスの値
     */
    @Override
    public final boolean onPreferenceValueChange(CustomPreference preference,
                                                 Object newValue) {
        // Returning true never blocks the preference from taking newValue, whatever it is.
        return true;
    }
}
