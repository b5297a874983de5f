/*
 * Sends each device state unchanged to ActivityGpsLogUpload.handleDeviceError with its activity,
 * adding no handling of its own.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.PositionListener;
import com.epson.gps.ble.BleCallbacks;

/**
 * Passes each device state straight to the activity's onResult.
 */
final class ResultListener implements PositionListener {

    final ActivityGpsLogUpload activity;

    ResultListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BleCallbacks state) {
        ActivityGpsLogUpload.handleDeviceError(activity, state);
    }

}
