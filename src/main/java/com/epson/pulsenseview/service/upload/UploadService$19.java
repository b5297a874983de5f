package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Completion of setting the sleep summary upload flag. Success moves to the next sleep record, and
 * failure ends the whole upload run.
 */
class UploadService$19 implements BleWriteCompletionCallback {
    final UploadService this$0;

    UploadService$19(UploadService this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onComplete(LocalError error, DataClassId dataClassId) {
        this.this$0.measurement.bleEnd();
        LogUtils.f("callbackSetUploadFlagSleepSummary#" + LogUtils.m() + " error=" + error);

        if (!error.isSuccess()) {
            this$0.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
            this$0.uploadRunning = false;
            return;
        }

        this.this$0.uploadNextSleep(null, LocalError.ERROR_NONE);
    }
}
