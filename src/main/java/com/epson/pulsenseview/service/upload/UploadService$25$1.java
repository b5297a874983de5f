/*
 * Tracks the progress of a BLE write started by UploadService$25. Every call ends the BLE timing.
 * Intermediate progress does nothing further. A finished failure stops the run, and a finished
 * success hands the outer callback's goalRecords to writeTarget for the next write.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

class UploadService$25$1 implements BleWriteProgressCallback {

    final UploadService$25 outer;

    UploadService$25$1(UploadService$25 outer) {
        this.outer = outer;
    }

    @Override
    public void onProgress(LocalError error, DataClassId dataClassId, int size, boolean finished) {
        this.outer.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":dataClassId=" + dataClassId + ":size=" + size + ":finished=" + finished + ":success=" + error.isSuccess());

        // The failure check must come before the finished check, because otherwise a failed write
        // would still proceed to writeTarget.
        if (!error.isSuccess() && finished) {
            this.outer.uploadService.isError = true;
            this.outer.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
            this.outer.uploadService.uploadRunning = false;
            return;
        }

        if (finished) {
            this.outer.uploadService.writeTarget(this.outer.goalRecords);
        }
    }
}
