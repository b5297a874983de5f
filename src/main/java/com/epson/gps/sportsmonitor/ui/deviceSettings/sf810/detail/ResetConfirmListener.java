/*
 * Handles the reply to a confirmation alert. The positive button finishes the setting screen, and
 * any other button clears its finishing flag so the screen stays open.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.DialogInterface;

/**
 * アラートのボタン押下処理時のリスナ処理
 * 「はい」のときは画面を閉じ、それ以外のときは設定を戻す
 */
final class ResetConfirmListener implements DialogInterface.OnClickListener {
    final ActivityTargetPaceSetting setting;

    /**
     * アラートダイアログのボタンクリックのコンストラクタ
     *
     * @param setting 設定画面のアクティビティ
     */
    ResetConfirmListener(ActivityTargetPaceSetting setting) {
        this.setting = setting;
    }

    /**
     * アラート表示後にボタンをクリックした
     *
     * @param dialog アラートダイアログのインスタンス
     * @param which  アラートボタンの位置
     */
    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        // which holds the pressed button, so negative and neutral buttons both take the else
        // branch.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            setting.finish();
        } else {
            setting.finishing = false;
        }
    }
}
