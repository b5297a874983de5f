package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Completion callback for the write that sets the upload flag; it keeps the result in the caller's
 * array.
 */
class UploadService$8 implements BleWriteCompletionCallback {
    final UploadService uploadService;
    final LocalError[] val$bleError;

    UploadService$8(final UploadService uploadService, final LocalError[] val$bleError) {
        this.uploadService = uploadService;
        this.val$bleError = val$bleError;
    }

    public void onComplete(final LocalError e, final DataClassId dataClassId) {
        LogUtils.f(LogUtils.m() + "イベントマーカ:アップロード済フラグを立てる:error=" + e);
        // Each call replaces slot 0; no other state changes here.
        this.val$bleError[0] = e;
    }
}
