package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.PositionListener;
import com.epson.gps.ble.BleCallbacks;

/**
 * Relays every device state to the activity's onResult as is.
 */
final class ResponseListener implements PositionListener {

    final ActivityGpsLogUpload activity;

    ResponseListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BleCallbacks state) {
        ActivityGpsLogUpload.handleDeviceError(activity, state);
    }

}
