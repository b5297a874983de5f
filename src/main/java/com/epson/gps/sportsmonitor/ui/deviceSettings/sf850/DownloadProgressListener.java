/*
 * Counts completed record sequences from the device and shows that count on the activity's
 * progress dialog, with the total given at construction as the dialog's maximum.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.common.device.DataListener;

final class DownloadProgressListener implements DataListener {

    private int count;
    final PresetSyncBaseActivity activity;
    private final int total;

    public DownloadProgressListener(PresetSyncBaseActivity activity, int total) {
        this.activity = activity;
        this.total = total;
    }

    @Override
    public final void onData(int recordIndex, byte[] data, int dataLength, boolean isSequenceEnded) {
        // Only calls that end a sequence advance the count; calls that only carry data are
        // ignored.
        if (isSequenceEnded) {
            count++;
            if (activity.progressDialog != null) {
                activity.progressDialog.setMax(total);
                activity.progressDialog.setProgress(count);
            }
        }
    }

}
