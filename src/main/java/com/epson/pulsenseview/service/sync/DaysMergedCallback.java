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
 * デイリーサマリー複数日を合算した同期
 *
 */
class DaysMergedCallback implements AccumulateDailyCallback {
    /**
     * Filled in place from the merged multi-day read; sleep fields may keep their earlier values
     * (see below).
     */
    final WorkAccumulateDailyEntity record;
    final MeterGraphServiceResponseEntity bleResponseEntity;

    final MeterGraphWebService service;

    DaysMergedCallback(MeterGraphWebService service, WorkAccumulateDailyEntity record, MeterGraphServiceResponseEntity bleResponseEntity) {
        this.service = service;

        this.record = record;
        this.bleResponseEntity = bleResponseEntity;
    }

    /**
     * Called when the multi-day read ends. It records the result and sets the service's completion
     * flag, whether the read failed or not.
     */
    @Override
    public void onReadComplete(LocalError result, AccumulateDailyActivityModel activityModel, AccumulateDailyExerciseModel exerciseModel, AccumulateDailyZoneModel zoneModel) {
        LogUtils.f("MeterGraphWebService#processDaysMergedData :" + result.name());
        TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData request start");

        // The models are read only on ERROR_NONE. On any other result the record stays as it was
        // and the response status becomes FAILED.
        if (result == LocalError.ERROR_NONE) {
            // エラーがない場合は処理をする

            // 本日睡眠データが編集されているかの判断
            String editDate = PermanentPreferencesUtils.getString("today_sleep_edit_date");
            String todayString = DateTimeConvertHelper.getDbDateString(new Date());
            // An edit date that is not today is cleared from preferences and treated as absent, so
            // device sleep values are used again. If either date string is null, nothing is
            // cleared.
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
            // 本日睡眠データ編集されている場合は、睡眠は参照しない
            if (editDate == null) {
                // The sleep fields are written only when no sleep edit exists for today. This
                // keeps a same-day user edit from being overwritten by device data.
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

        // This final lap is taken after the completion flag is set.
        TimeMeasurementHelper.lap("meter.sync", "processDaysMergedData request end");
    }
}
