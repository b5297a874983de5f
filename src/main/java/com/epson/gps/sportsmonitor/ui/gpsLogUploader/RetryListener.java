/*
 * On any device result, ignores the state and opens the workout page with the retry flag true,
 * passing the error code and message fixed at construction.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.PositionListener;
import com.epson.gps.ble.BleCallbacks;

final class RetryListener implements PositionListener {

    final ActivityGpsLogUpload activity;

    private final String errorMessage;

    private final int errorCode;

    public RetryListener(ActivityGpsLogUpload activity, int errorCode, String errorMessage) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onResult(BleCallbacks state) {
        ActivityGpsLogUpload.openWorkoutPage(activity, true, errorCode, errorMessage);
    }

}
