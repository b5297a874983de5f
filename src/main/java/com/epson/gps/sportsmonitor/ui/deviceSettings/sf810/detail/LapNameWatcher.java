/*
 * Validates the lap name on every edit and enables the screen's save button only when the text is
 * non-empty and isNameUsed does not reject it. A name rejected by isNameUsed also shows a long
 * toast in the centre of the screen, while an empty name only disables saving. The previous toast
 * is cancelled before each check, so at most one warning from this watcher is visible at a time.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Toast;
import com.epson.gps.sportsmonitor.R;

/**
 * ATラップ設定画面でユーザが名前を変更する操作に対する
 * バリデーション処理用のイベントリスナ
 */
final class LapNameWatcher
        implements TextWatcher {

    /**
     * ATラップ設定画面
     */
    final ActivityATLapSetting setting;

    LapNameWatcher(
            ActivityATLapSetting settingIn) {
        this.setting = settingIn;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void beforeTextChanged(CharSequence s,
                                  int start, int count,
                                  int after) {
        // no-operation
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTextChanged(CharSequence s,
                              int start, int before,
                              int count) {
        // no-operation
    }

    /**
     * 入力文字列のバリデーションを行う。
     * 不正な場合は画面中央に警告を表示させる。
     *
     * @param sequence 入力された文字列
     */
    @Override
    public final void afterTextChanged(Editable sequence) {
        String value = sequence.toString();

        // messageId stays 0 for empty text so no toast appears; it is set only when isNameUsed
        // rejects the name.
        int messageId = 0;
        boolean flgValid = false;

        if (value.isEmpty()) {
            // 入力文字列が空
            flgValid = false;
        } else if (ActivityATLapSetting.isNameUsed(setting, value)) {
            // 入力文字列が不正
            messageId = R.string.MSG_ERR_SETTING_EDIT_02;
            flgValid = false;
        } else {
            // 入力文字列への要求を満たしている。
            flgValid = true;
        }

        setting.saveButton.setEnabled(flgValid);

        // Cancelling first removes a warning left from an earlier edit, even when the new text is
        // valid.
        if (toast != null) {
            toast.cancel();
        }

        if (!flgValid && messageId != 0) {
            toast = Toast.makeText(setting.host,
                R.string.MSG_ERR_SETTING_EDIT_02, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * The last toast shown, kept so the next check can cancel it; it is null until the first
     * warning.
     */
    private Toast toast;
}
