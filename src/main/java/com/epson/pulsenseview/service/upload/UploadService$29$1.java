package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Progress of the time-setting write. After a successful final step, the device data list is read.
 */
class UploadService$29$1 implements BleWriteProgressCallback {
    final UploadService$29 this$1;

    UploadService$29$1(final UploadService$29 this$1) {
        this.this$1 = this$1;
    }

    public void onProgress(final LocalError e, final DataClassId dataClassId, final int n, final boolean b) {
        this.this$1.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":success=" + e.isSuccess());
        // A pending cancel takes precedence over the write result and ends the run on any progress
        // call, finished or not.
        if (this.this$1.uploadService.cancelRequest) {
            LogUtils.f(LogUtils.m() + ":キャンセル");
            this.this$1.uploadService.sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
            this.this$1.uploadService.uploadRunning = false;
        }
        else {
            if (b) {
                if (!e.isSuccess()) {
                    this.this$1.uploadService.isError = true;
                    this.this$1.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, e);
                    this.this$1.uploadService.uploadRunning = false;
                    return;
                }
                // Starts reading data only after the final write step succeeds.
                this.this$1.uploadService.getDeviceDataList();
            }
        }
    }
}
