package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Stores the write outcome in the array supplied by the creating method, which reads slot 0
 * afterwards.
 */
class UploadService$7 implements BleWriteCompletionCallback {
    final UploadService uploadService;
    final LocalError[] val$bleError;

    UploadService$7(final UploadService uploadService, final LocalError[] val$bleError) {
        this.uploadService = uploadService;
        this.val$bleError = val$bleError;
    }

    public void onComplete(final LocalError e, final DataClassId dataClassId) {
        LogUtils.f(LogUtils.m() + ":success=" + e.isSuccess());
        // The last call decides the value left in slot 0.
        this.val$bleError[0] = e;
    }
}
