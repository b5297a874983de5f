/*
 * Reads the device's manual sleep setting over BLE, replaces its start and end times with the
 * values stored in preferences, and writes the model back. The read callback calls
 * updateManualSleepSetting, which calls writeManualSleepSetting. Failures go to onReadError or
 * onWriteError, and a completed successful write goes to onWriteAfter. These hooks are empty here
 * for a subclass to override.
 */
package com.epson.pulsenseview.ble.helper;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.ManualSleepSettingModel;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

public class BleManualSleepSettingWritebackHelper implements IWritebackHelper {

    BleReader reader = new BleReader();
    BleWriter writer = new BleWriter();

    @Override
    public final void writeback(android.support.v4.app.FragmentActivity activity, boolean changeUser) {
        // 手動睡眠設定を読み込む
        readManualSleepSetting();
    }

    // 手動睡眠設定を読込
    private void readManualSleepSetting() {
        reader.read(new BleReader.ManualSleepSettingCallback() {
            @Override
            public void onReadComplete(LocalError error, DataClassId id, ManualSleepSettingModel manualSleepSettingModel) {
                if (error == LocalError.ERROR_NONE) {
                    // 手動睡眠設定を設定
                    updateManualSleepSetting(manualSleepSettingModel);
                    // This log line runs after updateManualSleepSetting returns, and by then the
                    // write has already been started.
                    LogUtils.f("ManualSleepSetting read success");
                } else {
                    onReadError(error);
                    LogUtils.f("ManualSleepSetting read fail");
                }
            }
        });
    }

    // ローカルの手動睡眠設定値を端末用の構造体にセットして書き込み
    final void updateManualSleepSetting(ManualSleepSettingModel model) {
        final String strStart = PreferencesUtils.getString("sleep_start_time");
        // Preferences store the time without seconds, so ":00" is appended. For example, "23:30"
        // becomes "23:30:00". A null preference becomes the string "null:00".
        final String sleepStartTime = strStart + ":00";
        try {
            // If SimpleTime rejects the string with IllegalArgumentException, the failure is
            // logged and the model keeps the device's start time. The end time below is handled on
            // its own, so one bad value does not stop the other or the write.
            SimpleTime time = new SimpleTime(sleepStartTime);
            model.setStartTime(time);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogUtils.e("invalid value: sleepStartTime = " + strStart);
        }

        final String strEnd = PreferencesUtils.getString("sleep_end_time");
        final String sleepEndTime = strEnd + ":00";
        try {
            SimpleTime time = new SimpleTime(sleepEndTime);
            model.setEndTime(time);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            LogUtils.e("invalid value: sleepEndTime = " + strEnd);
        }

        // 次書き込み
        writeManualSleepSetting(model);

    }

    // 手動睡眠設定値を書き込み
    private void writeManualSleepSetting(ManualSleepSettingModel model) {
        writer.write(model, new BleWriteProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId id, int progress, boolean completed) {
                // onWriteAfter runs only on the completed successful progress report.
                if (error.isSuccess()) {
                    // An error on any report, including an intermediate one, calls onWriteError.
                    if (!completed) {
                        return;
                    }
                    onWriteAfter(error);
                    LogUtils.f("ManualSleepSetting write success");
                } else {
                    onWriteError(error);
                    LogUtils.f("ManualSleepSetting write fail");
                }
            }
        });
    }

    protected void onReadError(LocalError error) {}

    protected void onWriteError(LocalError error) {}

    protected void onWriteAfter(LocalError error) {}
}
