/*
 * Builds and starts the multipart upload once the callback proceeds. It enters stage 7, fills the
 * request from the workout settings, the downloaded full data and the device identifiers, and runs
 * it on the current looper.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.os.Looper;

import com.epson.gps.common.download.MultipartUploadRequest;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.UploadTask;

final class UploadStartTask extends UploadCallback {

    final ActivityGpsLogUpload activity;

    UploadStartTask(ActivityGpsLogUpload activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    void onProceed() {
        if (activity.cancelIfPending()) {
            return;
        }

        ActivityGpsLogUpload.enterStage7(activity);

        MultipartUploadRequest request = new MultipartUploadRequest();
        request.setSettings(activity.workoutData);
        request.setUrl(ServiceUrls.getUploadUrl());
        request.setFileName("gpsdata.bin");
        request.setBinary(activity.fullData);
        request.setModelType(activity.fileKey);
        request.setFirmwareVersion(activity.serialNumber);
        request.setType(activity.userId);
        request.setDestination(activity.deviceId);

        // Keeping the task lets ReloadClickListener cancel it while the stage is 7;
        // UploadTaskListener clears the field again on start.
        activity.serialWriter = new UploadTask(new UploadTaskListener(activity), Looper.myLooper());
        activity.serialWriter.execute(request);
    }

}
