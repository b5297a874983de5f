/*
 * Checks the waypoint name after every edit and records in isEditing whether it is usable: an
 * empty name, or one the activity reports as duplicated, gives false, and anything else gives
 * true. The done button is refreshed from that flag. A duplicate also shows a centered long toast,
 * and the previous toast is cancelled first so toasts do not pile up.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.R;

/**
 * <p>ウェイポイント名の入力監視クラスです。
 *
 * @see ActivityWaypointSetting
 */
final class WaypointNameWatcher implements TextWatcher {

    /** ウェイポイント名編集画面のインスタンス */
    final ActivityWaypointSetting activity;

    /** 入力制限表示用トースト */
    private Toast toast;

    /**
     * インスタンスを生成します。
     *
     * @param activity ウェイポイント名編集画面のインスタンス
     */
    WaypointNameWatcher(final ActivityWaypointSetting activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable edited) {

        final String name = edited.toString();

        boolean success = false;
        int toastResId = 0;

        // An empty name fails quietly: toastResId stays 0, so the earlier toast is cancelled and
        // nothing new appears.
        if (name.isEmpty()) {
            // 何もしない (alertbarも出さない)
        } else {
            if (ActivityWaypointSetting.isNameDuplicated(this.activity, name)) {

                 toastResId = R.string.common_message_waypoint_name_uniqueness;

            } else {
                success = true;
            }
        }

        this.activity.isEditing = success;

        // [完了] ボタン表示更新
        this.activity.updateSaveButton();

        // Toast表示
        if (null != this.toast) {
            this.toast.cancel();
        }

        // NG、または空文字の場合
        if (!this.activity.isEditing) {
            // Only the duplicate branch sets toastResId, so this shows a toast for that case
            // alone.
            if (toastResId != 0) {
                this.toast = Toast.makeText(this.activity,
                                            R.string.common_message_waypoint_name_uniqueness, Toast.LENGTH_LONG);
                this.toast.setGravity(Gravity.CENTER, 0, 0);
                this.toast.show();
            }
        }
    }
}
