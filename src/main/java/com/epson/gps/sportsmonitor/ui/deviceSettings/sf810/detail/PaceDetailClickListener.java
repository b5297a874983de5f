/*
 * Opens the target pace detail screen for the clicked pace item. It passes the item's zero-based
 * position in the shared session entry list. A click whose position has no matching entry does
 * nothing.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.content.Intent;
import android.view.View;

import com.epson.gps.sportsmonitor.AppGlobals;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail.interval.TextPreference;

/**
 * 目標ペース詳細画面への遷移の時のリスナ処理
 */
final class PaceDetailClickListener implements View.OnClickListener {
    final ActivityTargetPaceSetting setting;

    /**
     * 目標ペース詳細画面への遷移の時のコンストラクタ
     *
     * @param setting 設定画面のアクティビティ
     * @param paceItem 目標ペース項目の Preference
     */
    public PaceDetailClickListener(final ActivityTargetPaceSetting setting,
                                   final TextPreference paceItem) {
        this.setting = setting;
        this.paceItem = paceItem;
    }

    /**
     * クリックされた目標ペース項目
     */
    private final TextPreference paceItem;

    /**
     * リスナ処理で呼ばれる
     *
     * @param view タッチされたビュー
     */
    @Override
    public final void onClick(View view) {
        int index = paceItem.value - 1;//Preference の値はインデックスより1 多い
        // paceItem.value is one-based: a value of 3 gives index 2. A value of 0, or one past the
        // entry count, stops here, so the detail screen is only started with an index that has an
        // entry.
        if (index < 0 || index >= AppGlobals.sessionStore.entries.size()) {
            return;
        }
        Intent intent = new Intent(setting.host, ActivityTargetPaceDetailSetting.class);
        // The index travels in the intent under the key target_pace_item_index, and setting.host
        // is used both as the intent context and to start the activity.
        intent.putExtra("target_pace_item_index", index);
        setting.host.startActivity(intent);
    }
}
