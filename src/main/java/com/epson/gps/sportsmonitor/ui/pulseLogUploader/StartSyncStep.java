/*
 * Stops the retry progress on the SYNC stage and then starts the normal sync.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

final class StartSyncStep extends SteppedTaskBase {
    StartSyncStep(final PulseLogUploadFragment fragment) {
        super(fragment);
    }

    @Override
    public final void execute() {
        fragment.stopRetryProgress(ScreenTitleMap.SYNC);
        fragment.startSync();
    }
}
