/*
 * Tracks a data transfer. Each callback replaces the activity's buffer with the latest data and
 * updates the progress bar, and the final one shows the done message.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.DataListener;

final class DataReceiveListener implements DataListener {

    final ActivityGpsLogUpload activity;

    DataReceiveListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onData(int commandId, byte[] data, int totalBytesTransferred, boolean done) {
        // A pending cancel skips the update entirely.
        if (activity.cancelIfPending()) {
            return;
        }

        activity.fullData = data;
        activity.chunkSize = totalBytesTransferred;
        // The bar's maximum is the buffer length and its progress is the bytes so far; for
        // example, 1024 of 4096 shows a quarter.
        activity.fullProgressBar.setMax(data.length);
        activity.fullProgressBar.setProgress(totalBytesTransferred);

        if (done) {
            activity.showDoneMessage();
        }
    }

}
