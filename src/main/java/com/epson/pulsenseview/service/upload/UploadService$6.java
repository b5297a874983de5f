package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Completion callback whose only effect is logging and storing the error in the caller's
 * one-element array.
 */
class UploadService$6 implements BleWriteCompletionCallback {
    final UploadService uploadService;
    final LocalError[] val$bleError;

    UploadService$6(final UploadService uploadService, final LocalError[] val$bleError) {
        this.uploadService = uploadService;
        this.val$bleError = val$bleError;
    }

    public void onComplete(final LocalError e, final DataClassId dataClassId) {
        LogUtils.f(LogUtils.m() + ":success=" + e.isSuccess());
        // Overwrites any earlier result in slot 0.
        this.val$bleError[0] = e;
    }
}
