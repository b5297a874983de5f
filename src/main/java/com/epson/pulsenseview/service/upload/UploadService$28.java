package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Completion of the system-setting write to the device, which ends a successful upload.
 */
class UploadService$28 implements BleWriteProgressCallback {
    final UploadService uploadService;

    UploadService$28(final UploadService uploadService) {
        this.uploadService = uploadService;
    }

    public void onProgress(final LocalError e, final DataClassId dataClassId, final int i, final boolean b) {
        this.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":dataClassId=" + dataClassId + ":size=" + i + ":finished=" + b + ":error=" + e);
        // A failure on a non-final step neither broadcasts nor sets isError.
        if (!e.isSuccess() && b) {
            this.uploadService.isError = true;
            this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, e);
        }
        else if (b) {
            if (this.uploadService.param == null) {
                this.uploadService.cacheUpdate();
            }
            final UploadService uploadService = this.uploadService;
            uploadService.activeCount = uploadService.totalCount;
            this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
        }
        // Cleared on every call, whether or not the finished flag is set.
        this.uploadService.uploadRunning = false;
    }
}
