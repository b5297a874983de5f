/*
 * Reacts to any check change on a lap preference by asking ActivityATLapSetting to recompute its
 * toolbar state. The preference and the new state are ignored, so checking and unchecking run the
 * same update.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.support.annotation.NonNull;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * ATラップ設定画面のチェック状態監視クラス
 */
final class LapSettingWatcher
        implements CustomPreference.OnCheckableStateListener {

    /**
     * ATラップ設定画面
     */
    final ActivityATLapSetting setting;

    LapSettingWatcher(
            @NonNull
                    ActivityATLapSetting settingIn) {
        this.setting = settingIn;
    }

    /**
     * チェック状態が変更された場合にツールバーの状態を更新する。
     *
     * @param preference チェックボックス
     * @param checkState チェック状態
     */
    @Override
    public final void onCheckableStateChanged(
            @NonNull
                    CustomPreference preference,
                    boolean checkState) {

        setting.updateToolbarState();
    }
}
