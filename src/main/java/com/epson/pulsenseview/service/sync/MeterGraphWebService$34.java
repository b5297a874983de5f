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
 * Copies the accumulated daily activity, exercise and zone values into val$record.
 */
class MeterGraphWebService$34 implements BleReader.AccumulateDailyCallback {
    final MeterGraphWebService this$0;
    final MeterGraphServiceResponseEntity val$meterGraphServiceResponseEntity;
    final WorkAccumulateDailyEntity val$record;

    MeterGraphWebService$34(MeterGraphWebService this$0, WorkAccumulateDailyEntity workAccumulateDailyEntity, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = this$0;
        this.val$record = workAccumulateDailyEntity;
        this.val$meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onReadComplete(LocalError localError, AccumulateDailyActivityModel accumulateDailyActivityModel, AccumulateDailyExerciseModel accumulateDailyExerciseModel, AccumulateDailyZoneModel accumulateDailyZoneModel) {
        LogUtils.f(LogUtils.m() + ":" + localError.name());
        TimeMeasurementHelper.lap("meter.sync", "processDailySummary request end");
        // On error, no field of val$record is changed.
        if (localError == LocalError.ERROR_NONE) {
            String todaySleepEditDate = PermanentPreferencesUtils.getString("today_sleep_edit_date");
            String today = DateTimeConvertHelper.getDbDateString(new Date());
            // An edit date from a different day is dropped, both locally and from preferences. If
            // the date equals today, or either value is null, it is kept as is.
            if (!(todaySleepEditDate == null || today == null || todaySleepEditDate.equals(today))) {
                todaySleepEditDate = null;
                PermanentPreferencesUtils.remove("today_sleep_edit_date");
            }
            this.val$record.setNonExerciseCalorie(accumulateDailyActivityModel.getNonExerciseCalorie());
            this.val$record.setExerciseCalorie(accumulateDailyActivityModel.getExerciseCalorie());
            this.val$record.setAccumulateExcitedTime(accumulateDailyActivityModel.getAccumulateExcitedTime());
            this.val$record.setAccumulateRelaxedTime(accumulateDailyActivityModel.getAccumulateRelaxedTime());
            this.val$record.setAccumulateSteps(accumulateDailyExerciseModel.getAccumulateSteps());
            this.val$record.setAccumulateDistance(accumulateDailyExerciseModel.getAccumulateDistance());
            this.val$record.setAccumulateBelowTime(accumulateDailyZoneModel.getAccumulateBelowTime());
            this.val$record.setAccumulateFatburnTime(accumulateDailyZoneModel.getAccumulateFatburnTime());
            this.val$record.setAccumulateAerobicTime(accumulateDailyZoneModel.getAccumulateAerobicTime());
            this.val$record.setAccumulateNonAerobicTime(accumulateDailyZoneModel.getAccumulateNonAerobicTime());
            this.val$record.setAccumulateMaximumTime(accumulateDailyZoneModel.getAccumulateMaximumTime());
            // The device's sleep times are copied only when no sleep edit is recorded for today.
            // Otherwise the record keeps its existing sleep values.
            if (todaySleepEditDate == null) {
                this.val$record.setAccumulateRestressSleepTime(accumulateDailyActivityModel.getAccumulateRestressSleepTime());
                this.val$record.setAccumulateStillSleepTime(accumulateDailyActivityModel.getAccumulateStillSleepTime());
            }
        } else {
            this.val$meterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
        }
        // The error is stored in both branches, before the flag is raised.
        this.val$meterGraphServiceResponseEntity.setLocalError(localError);
        this.this$0.isAccumulateDailyCallback = true;
    }
}
