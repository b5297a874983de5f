/*
 * Handles device results by sending every state, including a size mismatch, to handleDeviceError.
 * A size mismatch first deletes both cache files and drops the in-memory full data and workout
 * record.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.ErrorCode2;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.ble.BleCallbacks;

final class DataMismatchListener implements PositionListener {

    final ActivityGpsLogUpload activity;

    DataMismatchListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(BleCallbacks state) {
        if (state instanceof ErrorCode2) {
            switch ((ErrorCode2)state) {
            case DATA_SIZE_MISMATCH:
                // Cache files and fields are cleared before the error is handled, so neither the
                // files nor the in-memory copies survive the mismatch.
                ActivityGpsLogUpload.deleteCache(activity.fullDataPath, activity.summaryPath);
                activity.fullData = null;
                activity.workoutInfo = null;
                break;
            }
        }
        ActivityGpsLogUpload.handleDeviceError(activity, state);
    }

}
