/*
 * An ErrorCallbackBase fixed to the CONNECTION stage. ScheduleUploadCallback uses it for
 * validation errors on the upload path.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.constant.LocalError;

final class RetryErrorCallback extends ErrorCallbackBase {
    public RetryErrorCallback(final PulseLogUploadFragment fragment,
            final LocalError error, final int group) {
        super(fragment, error, group, ScreenTitleMap.CONNECTION);
    }
}
