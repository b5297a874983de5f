package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.AccumulateDailyActivityModel;
import com.epson.pulsenseview.ble.model.AccumulateDailyExerciseModel;
import com.epson.pulsenseview.ble.model.AccumulateDailyZoneModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAccumulateDailyEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;

import java.util.Date;

/**
 * デイリーサマリーが合算されたデータの同期。
 *
 */
class DailySummaryMergedCallback implements AccumulateDailyCallback {
    /**
     * Filled in place from the device read; sleep fields may keep their earlier values (see
     * below).
     */
    final WorkAccumulateDailyEntity record;
    final MeterGraphServiceResponseEntity bleResponseEntity;

    final MeterGraphWebService service;

    DailySummaryMergedCallback(MeterGraphWebService service, WorkAccumulateDailyEntity record, MeterGraphServiceResponseEntity bleResponseEntity) {
        this.service = service;

        this.record = record;
        this.bleResponseEntity = bleResponseEntity;
    }

    /**
     * Called when the daily accumulation read ends. Whatever the result, it sets the service's
     * completion flag last.
     */
    @Override
    public void onReadComplete(LocalError result, AccumulateDailyActivityModel activityModel, AccumulateDailyExerciseModel exerciseModel, AccumulateDailyZoneModel zoneModel) {
        LogUtils.f(LogUtils.m() + ":" + result.name());
        // Timed as the end of the request because the device read has already finished when this
        // runs.
        TimeMeasurementHelper.lap("meter.sync", "processDailySummaryMergedData request end");

        // The three models are read only on ERROR_NONE. On any other result the record is not
        // touched and the response is marked FAILED.
        if (result == LocalError.ERROR_NONE) {
            // エラーがない場合は処理をする

            // 本日睡眠データが編集されているかの判断
            String editDate = PermanentPreferencesUtils.getString("today_sleep_edit_date");
            String todayString = DateTimeConvertHelper.getDbDateString(new Date());
            // A stored edit date from a day other than today is stale. It is removed from
            // preferences and treated as absent, so device sleep values apply again. If either
            // string is null, the stored value is kept.
            if (editDate != null && todayString != null) {
                if (!editDate.equals(todayString)) {
                    editDate = null;
                    PermanentPreferencesUtils.remove("today_sleep_edit_date");
                }
            }

            // カロリー
            record.setNonExerciseCalorie(activityModel.getNonExerciseCalorie());
            record.setExerciseCalorie(activityModel.getExerciseCalorie());
            // リラックス・ストレス
            record.setAccumulateExcitedTime(activityModel.getAccumulateExcitedTime());
            record.setAccumulateRelaxedTime(activityModel.getAccumulateRelaxedTime());
            // エクササイズ
            record.setAccumulateSteps(exerciseModel.getAccumulateSteps());
            record.setAccumulateDistance(exerciseModel.getAccumulateDistance());

            // エアロビックゾーン
            record.setAccumulateBelowTime(zoneModel.getAccumulateBelowTime());
            record.setAccumulateFatburnTime(zoneModel.getAccumulateFatburnTime());
            record.setAccumulateAerobicTime(zoneModel.getAccumulateAerobicTime());
            record.setAccumulateNonAerobicTime(zoneModel.getAccumulateNonAerobicTime());
            record.setAccumulateMaximumTime(zoneModel.getAccumulateMaximumTime());
            // 睡眠
            // 本日睡眠データ編集がされている場合は、睡眠は参照しない
            if (editDate == null) {
                // Sleep times are overwritten only when today has no sleep edit, so a user's edit
                // made today is not replaced by device values.
                record.setAccumulateRestressSleepTime(activityModel.getAccumulateRestressSleepTime());
                record.setAccumulateStillSleepTime(activityModel.getAccumulateStillSleepTime());
            }
        } else {
            // エラーがある場合
            bleResponseEntity.setMeterStatus(MeterStatus.FAILED);
        }

        // 結果
        bleResponseEntity.setLocalError(result);

        // Stepな処理完了
        service.isAccumulateDailyCallback = true;
    }
}
