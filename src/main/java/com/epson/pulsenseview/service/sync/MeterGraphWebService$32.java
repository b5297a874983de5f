package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.WorkoutModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkoutRecoredsModel;

/**
 * Turns one workout read at val$index into a cache row, unless a row with the same start and end
 * date and time already exists.
 */
class MeterGraphWebService$32 implements BleReader.WorkoutCallback {
    final MeterGraphWebService this$0;
    final Integer val$index;
    final MeterGraphServiceResponseEntity val$fMeterGraphServiceResponseEntity;

    MeterGraphWebService$32(MeterGraphWebService this$0, Integer num, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = this$0;
        this.val$index = num;
        this.val$fMeterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onReadComplete(LocalError error, DataClassId id, WorkoutModel model) {
        if (error == LocalError.ERROR_NONE) {
            WorkWorkoutRecordEntity entity = new WorkWorkoutRecordEntity();
            entity.setEtag(WorkoutRecoredsModel.generateDummyETag(model.getStartDate(), model.getStartTime(), model.getFinishDate(), model.getFinishTime()));
            entity.setStartDate(model.getStartDate().toString());
            entity.setStartTime(model.getStartTime().toString());
            entity.setEndDate(model.getFinishDate().toString());
            entity.setEndTime(model.getFinishTime().toString());
            entity.setMeasureDuration(model.getElapsedTime().getSecondTime());
            // Fields not taken from the model get fixed values: empty name and memo, type and
            // event "1", custom zones 0, lap count 1, and manualCustomise "0".
            entity.setName("");
            entity.setMemo("");
            entity.setType("1");
            entity.setEvent("1");
            entity.setMax(model.getMaxPulse());
            entity.setMin(model.getMinPulse());
            entity.setAverage(model.getAvePulse());
            entity.setHrRest(model.getHRRest());
            entity.setHrMax(model.getHRMax());
            entity.setBelowZoneDuration(model.getEasyZoneTime().getSecondTime());
            entity.setFatBurnZoneDuration(model.getFatBurningZoneTime().getSecondTime());
            entity.setAerobicZoneDuration(model.getAerobicZoneTime().getSecondTime());
            entity.setAnaerobicZoneDuration(model.getNonAerobicZoneTime().getSecondTime());
            entity.setMaximumZoneDuration(model.getMaximumZoneTime().getSecondTime());
            entity.setCustomZone1Duration(0L);
            entity.setCustomZone2Duration(0L);
            entity.setCustomZone3Duration(0L);
            entity.setCustomZone4Duration(0L);
            entity.setCustomZone5Duration(0L);
            entity.setExerciseCalorieOut(model.getExerciseCalorie());
            entity.setRestCalorieOut(model.getRelaxCalorie());
            entity.setSteps(model.getStep());
            entity.setDistance(model.getDistance());
            entity.setLapCount(1L);
            entity.setManualCustomise("0");
            entity.setFormatVersion(String.valueOf(model.getVersion()));
            // Duplicates are matched by start and end date and time. A found row with a null id
            // counts as absent.
            WorkWorkoutRecordEntity existing = CacheWorkoutRecordsModel.selectDate(this.this$0.cacheDatabase, entity.getStartDate(), entity.getStartTime(), entity.getEndDate(), entity.getEndTime());
            if (existing == null || existing.getId() == null) {
                CacheWorkoutRecordsModel.insertOrIgnore(this.this$0.cacheDatabase, entity);
            } else {
                // The index of a duplicate is recorded instead of inserting a row. It still counts
                // toward progress below.
                this.this$0.mSameWorkoutIndexes.add(this.val$index);
            }
            MeterGraphWebService meterGraphWebService = this.this$0;
            meterGraphWebService.nowCount++;
            this.val$fMeterGraphServiceResponseEntity.setLocalError(error);
            // Progress runs from 6 to 100. For example, nowCount 3 and totalCount 4 give 6 +
            // floor(0.75 * 94) = 76.
            this.val$fMeterGraphServiceResponseEntity.setPercent(6 + ((int) Math.floor((this.this$0.nowCount / this.this$0.totalCount) * 94.0f)));
            MeterGraphWebService.access$2000(this.this$0, this.val$fMeterGraphServiceResponseEntity, MeterData.UPLOADING);
            this.this$0.isWorkoutCallback = true;
            return;
        }
        this.val$fMeterGraphServiceResponseEntity.setLocalError(error);
        this.val$fMeterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
        this.this$0.isWorkoutCallback = true;
    }
}
