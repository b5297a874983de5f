/*
 * When run, closes the held activity by calling finish.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

final class FinishRunnable implements Runnable {

    final ActivityGpsLogUpload activity;

    FinishRunnable(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }

}
