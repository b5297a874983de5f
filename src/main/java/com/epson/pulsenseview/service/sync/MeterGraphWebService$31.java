package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;

import java.util.List;

/**
 * Receives the workout index table and records it on the service.
 */
class MeterGraphWebService$31 implements BleGetIndexTableCallback {
    final MeterGraphWebService this$0;
    final MeterGraphServiceResponseEntity val$fMeterGraphServiceResponseEntity;

    MeterGraphWebService$31(MeterGraphWebService this$0, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = this$0;
        this.val$fMeterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onComplete(LocalError error, DataClassId src, List<Integer> indexList) {
        // On failure, workoutIndexes and totalCount keep their previous values.
        if (error != LocalError.ERROR_NONE) {
            this.val$fMeterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
        } else {
            // Cleared first, so a null or empty list leaves workoutIndexes null. totalCount
            // changes only when at least one index exists.
            this.this$0.workoutIndexes = null;
            if (indexList != null && indexList.size() > 0) {
                this.this$0.workoutIndexes = indexList;
                this.this$0.totalCount = indexList.size();
            }
            error = LocalError.ERROR_NONE;
        }
        this.val$fMeterGraphServiceResponseEntity.setLocalError(error);
        this.this$0.isWorkoutIndexCallback = true;
    }
}
