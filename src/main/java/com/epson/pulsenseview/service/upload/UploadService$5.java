package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Hands the write result back through the shared array; a lambda or inner class cannot reassign a
 * captured local.
 */
class UploadService$5 implements BleWriteCompletionCallback {
    final UploadService uploadService;
    final LocalError[] val$bleError;

    UploadService$5(final UploadService uploadService, final LocalError[] val$bleError) {
        this.uploadService = uploadService;
        this.val$bleError = val$bleError;
    }

    public void onComplete(final LocalError e, final DataClassId dataClassId) {
        LogUtils.f(LogUtils.m() + ":error=" + e);
        // Slot 0 holds only the latest error reported.
        this.val$bleError[0] = e;
    }
}
