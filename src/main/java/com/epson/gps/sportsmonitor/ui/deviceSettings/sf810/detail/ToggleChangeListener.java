/*
 * Applies the list display toggle to the setting screen. After a change, it passes the
 * preference's default value to setting.applyTargetState, and it accepts every proposed value.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * トグルボタン変更時のリスナ処理
 */
final class ToggleChangeListener implements CustomPreference.OnPreferenceChangeListener {
    final ActivityTargetPaceSetting setting;

    /**
     * トグルボタン変更するリスナのコンストラクタ
     *
     * @param setting 目標ペース設定の画面
     */
    ToggleChangeListener(ActivityTargetPaceSetting setting) {
        this.setting = setting;
    }

    /**
     * CustomPreference が変更された時に呼び出されるリスナ処理
     *
     * @param preference 変更されたCustomPreference
     */
    @Override
    public final void onPreferenceChanged(CustomPreference preference) {
        // The cast expects a Boolean; onPreferenceAttached stores a boolean in this preference's
        // defaultValue, and a null value would throw on unboxing.
        setting.applyTargetState((Boolean) preference.getDefaultValue());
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
        // Returning true lets the toggle take any new value, so every change reaches
        // onPreferenceChanged.
        return true;
    }
}
