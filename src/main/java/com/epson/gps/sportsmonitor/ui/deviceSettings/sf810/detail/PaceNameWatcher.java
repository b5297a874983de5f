/*
 * Checks the target pace name after each edit and enables or disables the owning screen's confirm
 * button. An empty name just disables the button. A name that setting.isNameUsed reports as taken
 * also disables it and shows a centred long toast.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;

import com.epson.gps.sportsmonitor.R;

/**
 * 目標ペース保存設定画面でユーザ入力を監視するイベントハンドラ
 */
final class PaceNameWatcher implements TextWatcher {
    /**
     * Holds the last warning toast so that the next edit can cancel it before deciding whether to
     * show another.
     */
    private Toast toast;
    final ActivityTargetPaceSetting setting;

    /**
     * EditText のイベントリスナのコンストラクタ
     *
     * @param setting 設定画面のアクティビティ
     */
    PaceNameWatcher(ActivityTargetPaceSetting setting) {
        this.setting = setting;
    }

    /**
     * 未使用
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 未使用
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * テキストが変更された
     *
     * @param editable EditTextのテキスト
     */
    @Override
    public final void afterTextChanged(Editable editable) {
        String name = editable.toString();
        boolean enabled = true;
        // Only the duplicate-name branch sets msgId, so an empty name leaves it at 0 and no
        // message is shown.
        int msgId = 0;
        if (name.isEmpty()) {// 何も入力しないとき、メッセージなし
            enabled = false;
        } else if (setting.isNameUsed(name)) {
            enabled = false;
            msgId = R.string.pwl_pace_settings_name_item_invalid_message_same_name;
        }
        setting.confirmButton.setEnabled(enabled);
        // Any earlier warning is cancelled on every edit, so a stale duplicate-name toast
        // disappears once the name becomes valid or empty.
        if (this.toast != null) {
            this.toast.cancel();
        }
        // The toast is built only when the button ended up disabled and a message was chosen,
        // which here means the duplicate-name case.
        if (enabled || msgId == 0) {
            return;
        }
        this.toast = Toast.makeText(setting.host, R.string.pwl_pace_settings_name_item_invalid_message_same_name, Toast.LENGTH_LONG);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
        this.toast.show();
    }
}
