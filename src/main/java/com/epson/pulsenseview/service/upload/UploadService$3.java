package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.TimerTask;

/**
 * Timer-driven background upload. A run starts only when no upload is active and both background
 * upload and summary are enabled.
 */
class UploadService$3 extends TimerTask {
    final UploadService uploadService;

    UploadService$3(final UploadService uploadService) {
        this.uploadService = uploadService;
    }

    @Override
    public void run() {
        // The check and the set share one lock, so two callers cannot both begin a run.
        synchronized (this.uploadService.lock) {
            if (this.uploadService.uploadRunning || !this.uploadService.enableBackgroundUpload || !this.uploadService.enableSummaryReady) {
                LogUtils.f(LogUtils.m() + ":アップロード中なので中止");
                return;
            }
            this.uploadService.uploadRunning = true;
        }
        this.uploadService.cancelRequest = false;
        LogUtils.f(LogUtils.m() + ":起動");
        this.uploadService.cacheDatabase = Database.open(false);
        // With this flag set, only the start notice is broadcast and the running flag is released;
        // no upload runs.
        if (UploadService.notificationBackgroundUpload) {
            this.uploadService.sendBroadcast(MeterData.BACKGROUND_UPLOAD_START, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE, MeterData.BACKGROUND_UPLOAD_START.toString());
            this.uploadService.uploadRunning = false;
        }
        else {
            // A null param marks a background run, which later makes completion refresh the cache.
            this.uploadService.param = null;
            this.uploadService.uploadRunning = true;
            this.uploadService.isBackgroundUpload = true;
            this.uploadService.uploadStart();
        }
    }
}
