package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.common.support.ArrayUtils;

/**
 * Retry-path connection step. With pending secondIndexList it starts the normal sync; when the list
 * is empty it shows the retry sync stage and starts the fallback sync.
 */
final class ConnectionFallbackStep extends SteppedTaskBase {
    ConnectionFallbackStep(final PulseLogUploadFragment fragment) {
        super(fragment);
    }

    @Override
    public final void execute() {
        fragment.stopRetryProgress(ScreenTitleMap.CONNECTION);
        fragment.showRetryStage(ScreenTitleMap.CONNECTION);

        if (!ArrayUtils.isListEmpty(fragment.secondIndexList)) {
            fragment.startSync();
        } else {
            fragment.showRetryStage(ScreenTitleMap.SYNC);
            fragment.startFallbackSync();
        }
    }
}
