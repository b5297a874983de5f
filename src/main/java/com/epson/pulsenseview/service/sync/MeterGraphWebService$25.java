package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;

/**
 * Handles the simple summary size reply. On success it adds a fixed 30 to totalCount whatever the
 * size is, and on failure it marks the meter FAILED.
 */
class MeterGraphWebService$25 implements BleGetSizeCallback {

    final MeterGraphWebService this$0;
    final MeterGraphServiceResponseEntity val$fMeterGraphServiceResponseEntity;

    MeterGraphWebService$25(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = meterGraphWebService;
        this.val$fMeterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onComplete(LocalError localError, DataClassId dataClassId, int size) {
        if (localError == LocalError.ERROR_NONE) {
            MeterGraphWebService meterGraphWebService = this.this$0;
            meterGraphWebService.totalCount = meterGraphWebService.totalCount + 30.0f;
        } else {
            this.val$fMeterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
        }
        // The error is stored in every case, so ERROR_NONE replaces any earlier value.
        this.val$fMeterGraphServiceResponseEntity.setLocalError(localError);
        // Set last, once count, status and error are written.
        this.this$0.isSimpleSummarySizeCallback = true;
    }
}
