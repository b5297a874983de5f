/*
 * When the error dialog is cancelled, opens the workout page with the retry flag false, passing
 * the error code and message fixed at construction.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.CancelListener;

final class ErrorDialogListener implements CancelListener {

    final ActivityGpsLogUpload activity;

    private final int errorCode;

    private final String errorMessage;

    public ErrorDialogListener(ActivityGpsLogUpload activity, int errorCode, String errorMessage) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onCancel() {
        ActivityGpsLogUpload.openWorkoutPage(activity, false, errorCode, errorMessage);
    }

}
