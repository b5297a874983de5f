package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Progress callback for the goal write. Nothing moves on until the finished flag is set.
 */
class UploadService$26$1 implements BleWriteProgressCallback {
    final UploadService$26 this$1;

    UploadService$26$1(final UploadService$26 this$1) {
        this.this$1 = this$1;
    }

    public void onProgress(final LocalError e, final DataClassId dataClassId, final int i, final boolean b) {
        this.this$1.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":dataClassId=" + dataClassId + ":size=" + i + ":finished=" + b + ":error=" + e);
        // A failure on a non-final step is ignored; only a failed final step ends the upload.
        if (!e.isSuccess() && b) {
            this.this$1.uploadService.isError = true;
            this.this$1.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, e);
            this.this$1.uploadService.uploadRunning = false;
            return;
        }
        if (b) {
            // Moves to the system-setting step only after a successful final step.
            this.this$1.uploadService.writeSystemSetting();
        }
    }
}
