/*
 * Reads the device's alarm setting model over BLE, replaces its alarm slots with the alarms stored
 * in the local database, and writes the changed model back to the device. Control runs from
 * writeback to readAlarmSetting; the read callback calls updateAlarmSetting, which calls
 * writeAlarmSetting. A failed read ends at onReadError. The write callback ends at onWriteAfter or
 * onWriteError. The write can only start from a successful read, because the model it sends is the
 * one the read returned. The three hooks are empty here, so a subclass overrides them to learn the
 * outcome.
 */
package com.epson.pulsenseview.ble.helper;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.Alarm;
import com.epson.pulsenseview.ble.model.AlarmSettingModel;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAlarmSettingRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

public class BleAlarmSettingWritebackHelper implements IWritebackHelper {

    BleReader reader = new BleReader();
    BleWriter writer = new BleWriter();

    @Override
    public final void writeback(android.support.v4.app.FragmentActivity activity, boolean changeUser) {
        // アラーム設定値を読み込む
        readAlarmSetting();
    }

    // アラーム設定値を読み込み
    private void readAlarmSetting() {
        reader.read(new BleReader.AlarmSettingCallback() {
            @Override
            public void onReadComplete(LocalError error, DataClassId id, AlarmSettingModel alarmSettingModel) {
                // Only ERROR_NONE counts as success here, so any other LocalError value stops the
                // chain before the database is read.
                if (error == LocalError.ERROR_NONE) {
                    LogUtils.f("AlarmSetting read success");
                    updateAlarmSetting(alarmSettingModel);
                } else {
                    LogUtils.f("AlarmSetting read fail");
                    onReadError(error);
                }
            }
        });
    }

    // ローカルDBのアラーム設定値を端末用の構造体にセットして書き込み
    final void updateAlarmSetting(AlarmSettingModel alarmSettingModel) {

        // DBから全アラームを取得
        List<WorkAlarmSettingRecordEntity> list = WorkAlarmSettingRecordsModel.selectAll(Database.open(true));
        int alarmCount = list.size();
        // One Alarm instance is reused for every database record and for the filler slots. A field
        // not set in an iteration keeps the previous record's value, for example the window when
        // it is out of range.
        Alarm alarm = new Alarm();

        // アラーム設定を1つずつセットする
        for (int i = 0; i < alarmCount; i++) {
            // アラーム1件分
            WorkAlarmSettingRecordEntity item = list.get(i);

            // アクティブフラグ
            alarm.setEnabled(item.getEnableFlag().equals("1") && !item.getDeleteFlag().equals("1"));

            // 曜日ごとの設定値が入ってる
            final String moveDay = item.getMoveDay();
            LogUtils.d("Alarm Check :updateAlarmSetting()moveDay = " + moveDay);

            // 曜日指定をビット列に変換します。
            int weeks = 0;
            // Characters 0 to 6 of moveDay map to bits 0 to 6. For example, "1000001" gives weeks
            // = 1 | 64 = 65. moveDay needs at least seven characters, or charAt throws.
            for (int weekIndex = 0; weekIndex < 7; weekIndex++) {
                if (moveDay.charAt(weekIndex) == '1') {
                    weeks |= 1 << weekIndex;
                }

            }
            alarm.setWeeks(weeks);

            final String time = item.getAlarmTime();
            SimpleTime simpleTime = new SimpleTime();

            // The stored time is split on ':'. For example, "06:30" gives hour 6 and minute 30. A
            // value with no colon makes strTime[1] throw, and a non-numeric part makes parseInt
            // throw.
            String[] strTime = time.split(":");
            simpleTime.setHour(Integer.parseInt(strTime[0]));
            simpleTime.setMinute(Integer.parseInt(strTime[1]));

            // 時・分
            alarm.setHour(simpleTime.getHour());
            alarm.setMinute(simpleTime.getMinute());

            // 起床までの時間 分
            int alarmWindow = Integer.parseInt(item.getCheckWindow());
            // The window accepts 0 to 60 minutes. A value outside that range is only logged, and
            // setWindow is skipped for that record.
            if (alarmWindow >= 0 && alarmWindow <= 60) {
                alarm.setWindow(alarmWindow);
            }
            else {
                LogUtils.e("invalid value: alarmWindow = " + alarmWindow);
            }

            // The slot index is the record's position in the list returned by selectAll.
            alarmSettingModel.setAlarm(i, alarm);
        }

        // 残りの枠は無効なアラームで埋める
        alarm.setEnabled(false);
        // The remaining slots up to index 4 get the disabled alarm. For example, with 2 records,
        // slots 2, 3 and 4 are filled.
        for (int i = alarmCount; i < 5; i++) {
            alarmSettingModel.setAlarm(i, alarm);
        }

        // 次書き込み
        writeAlarmSetting(alarmSettingModel);
    }

    // アラーム設定値を書き込み
    private void writeAlarmSetting(AlarmSettingModel model) {
        // onWriteAfter is called on every successful progress report, whether or not completed is
        // set.
        writer.write(model, new BleWriteProgressCallback() {
            @Override
            public void onProgress(LocalError error, DataClassId id, int progress, boolean completed) {
                if (error.isSuccess()) {
                    onWriteAfter(error);
                    LogUtils.f("AlarmSetting write success");
                } else {
                    onWriteError(error);
                    LogUtils.f("AlarmSetting write fail");
                }
            }
        });
    }

    protected void onReadError(LocalError error) {}

    protected void onWriteError(LocalError error) {}

    protected void onWriteAfter(LocalError error) {}
}
