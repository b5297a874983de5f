package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.common.support.ArrayUtils;

/**
 * Connection step after an upload; step 14 and startUpload happen only when secondIndexList is
 * empty.
 */
final class ConnectionCheckStep extends SteppedTaskBase {
    ConnectionCheckStep(final PulseLogUploadFragment fragment) {
        super(fragment);
    }

    @Override
    public final void execute() {
        fragment.stopStageProgress(ScreenTitleMap.CONNECTION);
        fragment.showStage(ScreenTitleMap.CONNECTION);

        // A non-empty secondIndexList list is shown as a connection error instead.
        if (!ArrayUtils.isListEmpty(fragment.secondIndexList)) {
            fragment.showConnectionError();
        } else {
            fragment.step = 14;
            fragment.stopProgress();

            fragment.startUpload();
        }
    }
}
