/*
 * Retry counterpart of the connection check. A non-empty secondIndexList becomes a retry
 * connection error. An empty one sets step 14, calls prepareRetry and starts the upload.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.common.support.ArrayUtils;

final class ConnectionRetryStep extends SteppedTaskBase {
    ConnectionRetryStep(final PulseLogUploadFragment fragment) {
        super(fragment);
    }

    @Override
    public final void execute() {
        fragment.stopRetryProgress(ScreenTitleMap.CONNECTION);
        fragment.showRetryStage(ScreenTitleMap.CONNECTION);

        if (!ArrayUtils.isListEmpty(fragment.secondIndexList)) {
            fragment.showRetryConnectionError();
        } else {
            fragment.step = 14;

            // Runs after step is set to 14 and before startUpload.
            fragment.prepareRetry();
            fragment.startUpload();
        }
    }
}
