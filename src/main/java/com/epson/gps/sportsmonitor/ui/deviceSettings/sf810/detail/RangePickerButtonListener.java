/*
 * Decides whether the target time picker dialog may close when its confirm button is pressed. It
 * reads the minute and second pickers and shows a notice from the owning screen when a time is
 * rejected.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.sportsmonitor.ui.widget.preference.CustomDialogPreference;
import com.epson.gps.sportsmonitor.ui.widget.preference.CustomNumberRangePickerDialogPreference;

/**
 * ペース目標時間の「決定」ボタンの選択時処理するクラス
 */
final class RangePickerButtonListener implements CustomDialogPreference.DialogButtonOnClickListener {
    final ActivityTargetPaceSetting setting;

    /**
     * コンストラクタ
     *
     * @param setting     デバイス設定画面のアクティビティ
     * @param rangePicker ペース目標時間のダイアログ
     */
    RangePickerButtonListener(ActivityTargetPaceSetting setting, CustomNumberRangePickerDialogPreference rangePicker) {
        this.setting = setting;
        this.rangePicker = rangePicker;
    }

    /**
     * ペース目標時間のダイアログ
     */
    CustomNumberRangePickerDialogPreference rangePicker;

    /**
     * ボタンを処理するメソッド
     * 選択された値が 0:05 未満もしくは 3:00 を超える時に Warning を出す
     */
    @Override
    public final boolean shouldDismiss() {
        // startPicker is read as minutes and endPicker as seconds. For example, 0:03 fails the
        // first test and shows showItemNotice, 3:10 fails the second and shows showAddItemNotice,
        // and 0:05, 2:59 and 3:00 all pass.
        int minute = rangePicker.startPicker.getValue();
        int second = rangePicker.endPicker.getValue();
        if (minute == 0 && second < 5) {//分が0で秒が5未満の場合はエラー表示
            setting.showItemNotice();
            // Returning false keeps the dialog open so that the user can correct the value.
            return false;
        } else if (minute == 3 && second > 0) {//分が3で秒が0より大きい場合はエラー表示
            setting.showAddItemNotice();
            return false;
        } else
            return true;
    }
}
