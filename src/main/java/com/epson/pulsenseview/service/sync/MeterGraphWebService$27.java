package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;

import java.util.List;

/**
 * Handles the event marker index table. On success the indexes are reset to null and then replaced
 * by pages when pages is non-empty. totalCount grows by one per page, so 3 pages add 3.
 */
class MeterGraphWebService$27 implements BleGetIndexTableCallback {

    final MeterGraphWebService this$0;
    final MeterGraphServiceResponseEntity val$fMeterGraphServiceResponseEntity;

    MeterGraphWebService$27(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = meterGraphWebService;
        this.val$fMeterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onComplete(LocalError localError, DataClassId dataClassId, List<Integer> pages) {
        // On failure the earlier indexes and totalCount are left unchanged, and only the status
        // becomes FAILED.
        if (localError != LocalError.ERROR_NONE) {
            this.val$fMeterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
        } else {
            this.this$0.eventMarkerIndexes = null;
            if (pages != null && pages.size() > 0) {
                this.this$0.eventMarkerIndexes = pages;
                MeterGraphWebService meterGraphWebService = this.this$0;
                meterGraphWebService.totalCount = meterGraphWebService.totalCount + pages.size();
            }
        }
        this.val$fMeterGraphServiceResponseEntity.setLocalError(localError);
        this.this$0.isEventMarkerIndexCallback = true;
    }
}
