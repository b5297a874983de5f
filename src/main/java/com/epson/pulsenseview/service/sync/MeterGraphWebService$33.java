package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;

/**
 * Completion of the workout upload flag write. The error is always stored, FAILED is set only on
 * failure, and the flag is raised either way.
 */
class MeterGraphWebService$33 implements BleWriteCompletionCallback {
    final MeterGraphWebService this$0;
    final MeterGraphServiceResponseEntity val$fMeterGraphServiceResponseEntity;

    MeterGraphWebService$33(MeterGraphWebService this$0, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = this$0;
        this.val$fMeterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onComplete(LocalError error, DataClassId id) {
        if (!error.isSuccess()) {
            this.val$fMeterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
        }
        this.val$fMeterGraphServiceResponseEntity.setLocalError(error);
        this.this$0.isSetWorkoutUploadFlagCallback = true;
    }
}
