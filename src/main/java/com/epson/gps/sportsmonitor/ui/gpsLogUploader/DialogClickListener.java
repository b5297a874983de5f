/*
 * Starts the download when the notice dialog's button is pressed, unless a cancel is pending.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

    final ActivityGpsLogUpload activity;

    DialogClickListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.cancelIfPending()) {
            return;
        }
        // Both branches of the connection check call startDownload.
        if (activity.appManager.isDeviceConnected()) {
            activity.startDownload();
        } else {
            activity.startDownload();
        }
    }

}
