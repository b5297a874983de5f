/*
 * Receives progress for the goal write started after a target read, ending the BLE timing span on
 * every call. A failure counts only once the write reports finished; it then marks the run
 * errored, broadcasts a failed completion and stops the run. A successful finish advances to the
 * system-setting step.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

class UploadService$26$1 implements BleWriteProgressCallback {
    final UploadService$26 outer;

    UploadService$26$1(final UploadService$26 outer) {
        this.outer = outer;
    }

    public void onProgress(final LocalError error, final DataClassId dataClassId, final int size, final boolean finished) {
        this.outer.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":dataClassId=" + dataClassId + ":size=" + size + ":finished=" + finished + ":error=" + error);
        // Errors on unfinished progress calls are ignored; only the final call decides between
        // aborting and continuing.
        if (!error.isSuccess() && finished) {
            this.outer.uploadService.isError = true;
            this.outer.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
            this.outer.uploadService.uploadRunning = false;
            return;
        }
        if (finished) {
            this.outer.uploadService.writeSystemSetting();
        }
    }
}
