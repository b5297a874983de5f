/*
 * Handles the watch's reply to a time-setting read. On success, the model is passed through the
 * writeback helper and written straight back to the device, and the nested progress callback
 * decides whether the run continues. Any read error marks the run errored, broadcasts a failed
 * completion and clears uploadRunning.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.helper.BleTimeSettingWritebackHelper;
import com.epson.pulsenseview.ble.model.TimeSettingModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

class UploadService$29 implements BleReader.TimeSettingCallback {
    final UploadService uploadService;

    UploadService$29(final UploadService uploadService) {
        this.uploadService = uploadService;
    }

    public void onReadComplete(final LocalError localError, final DataClassId dataClassId, final TimeSettingModel timeSettingModel) {
        // Unlike the other read handlers, this one neither advances activeCount nor sends an
        // UPLOADING broadcast.
        this.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":localError=" + localError);
        if (LocalError.ERROR_NONE == localError) {
            // The helper adjusts the model that was just read, so the same object is written back
            // without building a new one.
            BleTimeSettingWritebackHelper.currentTimeSetting(timeSettingModel);
            this.uploadService.measurement.bleBegin();
            // bleBegin just before the write pairs with the bleEnd that starts the nested
            // callback.
            new BleWriter().write(timeSettingModel, this.uploadService.callbackForwarder.create(new UploadService$29$1(this)));
            return;
        }
        this.uploadService.isError = true;
        this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
        this.uploadService.uploadRunning = false;
    }
}
