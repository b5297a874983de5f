/*
 * Turns a finished device data transfer into a workout record and checks it against the summary
 * the activity is targeting. On a match it stores the record and moves on to reading the full
 * data; otherwise it shows the mismatch notice.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.DataListener;
import com.epson.gps.ble.CommandFactory;
import com.epson.gps.core.data.ephemeris.EphemerisRecord;

final class DataDecodeListener implements DataListener {

    final ActivityGpsLogUpload activity;

    DataDecodeListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int commandId, byte[] data, int totalBytesTransferred, boolean done) {
        // A pending cancel ends handling before any activity state is touched.
        if (activity.cancelIfPending()) {
            return;
        }

        // Partial callbacks are skipped, since parsing needs the whole buffer.
        if (!done) {
            return;
        }

        // commandType was set from the device model, so the parser matches the connected model.
        EphemerisRecord log = (EphemerisRecord)CommandFactory.create(activity.commandType).parse(data);
        if (ActivityGpsLogUpload.isSameWorkout(activity.targetSummary.payload, log)) {
            activity.workoutInfo = log;
            ActivityGpsLogUpload.readFullData(activity);
        } else {
            ActivityGpsLogUpload.showSummaryMismatch(activity);
        }
    }

}
