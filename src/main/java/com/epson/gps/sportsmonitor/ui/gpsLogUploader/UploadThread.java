/*
 * Writes the full and the simple GPS log buffers to their files on a background thread and reports
 * back to ActivityGpsLogUpload on its UI thread. When both writes succeed, attempts is saved as a
 * preference; if either fails, deleteCache removes both paths, so no half-written pair is kept. If
 * either buffer is null, nothing is written and no FinishRunnable is posted.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.support.FileUtils2;
import com.epson.gps.common.support.PreferenceHelper;
import com.epson.gps.sportsmonitor.R;

/**
 * Background thread that saves GPS log data to files.
 *
 */
final class UploadThread extends Thread {

    public UploadThread(
            final ActivityGpsLogUpload activity,
            final String fullDataPath,
            final byte[] fullData,
            final int attempts,
            final String simplePath,
            final byte[] simpleData) {
        super();

        this.activity = activity;
        this.fullDataPath = fullDataPath;
        this.fullData = fullData;
        this.attempts = attempts;
        this.simplePath = simplePath;
        this.simpleData = simpleData;
    }

    @Override
    public final void run() {
        if (fullData == null || simpleData == null) {
            return;
        }

        final boolean fullWritten = FileUtils2.writeBytes(fullData, fullDataPath);
        final boolean simpleWritten = FileUtils2.writeBytes(simpleData, simplePath);

        if (fullWritten && simpleWritten) {
            final int key = R.string.prefkey_buffer_effective_size;
            PreferenceHelper.putIntPreference(key, attempts);
        } else {
            ActivityGpsLogUpload.deleteCache(fullDataPath, simplePath);
        }

        // FinishRunnable runs on the UI thread whether or not the writes succeeded.
        activity.runOnUiThread(new FinishRunnable(activity));
    }

    private final String fullDataPath;
    private final byte[] fullData;
    private final String simplePath;
    private final byte[] simpleData;
    private final int attempts;
    final ActivityGpsLogUpload activity;
}
