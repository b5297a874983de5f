/*
 * Last step of the sync path. It shows the SYNC stage, stops its progress and reports success to
 * the fragment. ScheduleSyncCallback posts it with the count request.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

final class ClearAndFinishStep extends SteppedTaskBase {
    ClearAndFinishStep(final PulseLogUploadFragment fragment) {
        super(fragment);
    }

    @Override
    public final void execute() {
        fragment.showStage(ScreenTitleMap.SYNC);
        fragment.stopStageProgress(ScreenTitleMap.SYNC);
        fragment.onSyncSuccess();
    }
}
