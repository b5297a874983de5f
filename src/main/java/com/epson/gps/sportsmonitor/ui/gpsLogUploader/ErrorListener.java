/*
 * Hands each device state unchanged to ActivityGpsLogUpload.handleDeviceError with its activity
 * and adds no handling of its own.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.PositionListener;
import com.epson.gps.ble.BleCallbacks;

/**
 * Forwards every device state to the activity's onResult unchanged.
 */
final class ErrorListener implements PositionListener {

    final ActivityGpsLogUpload activity;

    ErrorListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BleCallbacks state) {
        ActivityGpsLogUpload.handleDeviceError(activity, state);
    }

}
