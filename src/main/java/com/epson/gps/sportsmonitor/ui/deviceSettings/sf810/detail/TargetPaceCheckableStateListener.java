/*
 * Refreshes the target pace setting screen's toolbar whenever a preference's checked state
 * changes.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomPreference;

/**
 * Preference がチェック状態に変更されたとき呼び出すための処理クラス
 */
final class TargetPaceCheckableStateListener implements CustomPreference.OnCheckableStateListener {
    final ActivityTargetPaceSetting setting;

    /**
     * コンストラクタ
     *
     * @param setting 目標ペース設定画面のアクティビティ
     */
    TargetPaceCheckableStateListener(ActivityTargetPaceSetting setting) {
        this.setting = setting;
    }

    /**
     * Both arguments are unused, so checking and unchecking any preference lead to the same
     * toolbar refresh.
     */
    @Override
    public final void onCheckableStateChanged(CustomPreference preference,
                                              boolean checked) {
        setting.updateToolbarState();//ツールバーの状態更新する
    }
}
