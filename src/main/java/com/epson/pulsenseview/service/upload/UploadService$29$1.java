/*
 * Receives progress for the time-setting write and decides how the run continues. A cancel request
 * is checked first on every call, so cancellation is honoured even before the write finishes. When
 * the write finishes, failure ends the run with a failed completion, and success moves on to
 * fetching the device data list.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

class UploadService$29$1 implements BleWriteProgressCallback {
    final UploadService$29 outer;

    UploadService$29$1(final UploadService$29 outer) {
        this.outer = outer;
    }

    public void onProgress(final LocalError error, final DataClassId dataClassId, final int size, final boolean finished) {
        this.outer.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":success=" + error.isSuccess());
        // When cancel was requested, a CANCEL broadcast is sent with success status, and the write
        // error and finished flag are ignored.
        if (this.outer.uploadService.cancelRequest) {
            LogUtils.f(LogUtils.m() + ":キャンセル");
            this.outer.uploadService.sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
            this.outer.uploadService.uploadRunning = false;
        }
        else {
            // Progress calls that are not finished do nothing beyond ending the timing span and
            // logging.
            if (finished) {
                if (!error.isSuccess()) {
                    this.outer.uploadService.isError = true;
                    this.outer.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
                    this.outer.uploadService.uploadRunning = false;
                    return;
                }
                // Only a successful, finished, uncancelled write continues to the data-list step.
                this.outer.uploadService.getDeviceDataList();
            }
        }
    }
}
