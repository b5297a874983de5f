package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Keeps the write result in a one-element array, because the creating method cannot assign a
 * captured local.
 */
class UploadService$4 implements BleWriteCompletionCallback {
    final UploadService uploadService;
    final LocalError[] val$bleError;

    UploadService$4(final UploadService uploadService, final LocalError[] val$bleError) {
        this.uploadService = uploadService;
        this.val$bleError = val$bleError;
    }

    public void onComplete(final LocalError e, final DataClassId dataClassId) {
        LogUtils.f(LogUtils.m() + ":success=" + e.isSuccess());
        // Each call overwrites slot 0, so the last reported error wins.
        this.val$bleError[0] = e;
    }
}
