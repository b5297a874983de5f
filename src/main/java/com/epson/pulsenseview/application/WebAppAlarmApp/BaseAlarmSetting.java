/*
 * Stores a parsed server alarm-setting response as local work-table rows. storeResult reads alarm
 * slots 1 through 5 in order, turns each slot into a WorkAlarmSettingRecordEntity through
 * setAlarm, and inserts it with WorkAlarmSettingRecordsModel. GetAlarmSetting and SetAlarmSetting
 * clear the table with deleteAll before calling storeResult, so after a sync the table holds the
 * five slots from that response.
 */
package com.epson.pulsenseview.application.WebAppAlarmApp;

import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.application.EpsonWebRequestSpecImpl;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.entity.web.WebAlarmSettingEntity;
import com.epson.pulsenseview.entity.web.alarm;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkAlarmSettingRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * 警報設定の共通処理
 */
public class BaseAlarmSetting extends EpsonWebRequestSpecImpl implements EpsonWebRequestSpec {

    public BaseAlarmSetting() {}
    /**
     * Expects a database opened for writing by the caller and a non-null setting. It makes exactly
     * five inserts, one per slot, with no transaction opened here.
     */
    public void storeResult(Database db, WebAlarmSettingEntity webAlarmSetting) {
        for (int index = 1; index <= 5; index++) {
            alarm alarm = null;
            // The loop index picks the getter and also becomes the stored alarm number. For
            // example, index 3 reads getAlarm3() and is stored as alarm number 3.
            switch (index) {
                case 1:
                    alarm = webAlarmSetting.getAlarm1();
                    break;
                case 2:
                    alarm = webAlarmSetting.getAlarm2();
                    break;
                case 3:
                    alarm = webAlarmSetting.getAlarm3();
                    break;
                case 4:
                    alarm = webAlarmSetting.getAlarm4();
                    break;
                case 5:
                    alarm = webAlarmSetting.getAlarm5();
                    break;
            }

            WorkAlarmSettingRecordEntity recordEntity = setAlarm(index, alarm);

            WorkAlarmSettingRecordsModel.insertOne(db, recordEntity);
        }
    }

    /**
     * Copies the slot's fields as they arrive, with no range checks. The int slot number is
     * widened to the record's long alarm number.
     */
    private WorkAlarmSettingRecordEntity setAlarm(final int alarmNo, final alarm alarm){
        WorkAlarmSettingRecordEntity recordEntity = new WorkAlarmSettingRecordEntity();
        recordEntity.setAlarmNo((long) alarmNo);
        recordEntity.setEnableFlag(alarm.getEnable_flag());
        recordEntity.setAlarmTime(alarm.getAlarm_time());
        // Logs the move-day value before it is copied into the record.
        LogUtils.d("Alarm Check :setAlarm()moveDay = " + alarm.getMove_day());
        recordEntity.setMoveDay(alarm.getMove_day());
        recordEntity.setCheckWindow(alarm.getCheck_window());
        recordEntity.setDeleteFlag(alarm.getDelete_flag());

        return recordEntity;
    }
}
