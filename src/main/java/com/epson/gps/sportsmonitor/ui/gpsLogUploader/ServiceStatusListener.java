/*
 * Looks for the target summary's code among the values the device returns; if it is there the
 * activity reads that summary, otherwise it shows the mismatch notice.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.device.IntArrayListener;

final class ServiceStatusListener implements IntArrayListener {

    final ActivityGpsLogUpload activity;

    ServiceStatusListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onIntArray(int[] values) {
        if (activity.cancelIfPending()) {
            return;
        }

        boolean found = false;
        // A linear scan that stops at the first match; an empty array counts as not found.
        for (int value : values) {
            if (value == activity.targetSummary.code) {
                found = true;
                break;
            }
        }

        if (found) {
            ActivityGpsLogUpload.readSummary(activity);
        } else {
            ActivityGpsLogUpload.showSummaryMismatch(activity);
        }
    }

}
