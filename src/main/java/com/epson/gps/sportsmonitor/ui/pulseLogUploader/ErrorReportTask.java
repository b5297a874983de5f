package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.sportsmonitor.errors.LocalErrorResourceLookup;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Reports one local error and then ends the sync. The error is turned into a string resource and
 * an error-code string, passed to reportError under a fixed tag, and finishSync follows.
 */
final class ErrorReportTask implements Runnable {
    final PulseLogUploadFragment fragment;
    final LocalError error;

    ErrorReportTask(final PulseLogUploadFragment fragment, final LocalError error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public final void run() {
        // A null error is reported as UNKNOWN_ERROR, so the lookup and the code string always get
        // a value.
        final LocalError error_ = (error != null) ? error : LocalError.UNKNOWN_ERROR;
        final int stringId = LocalErrorResourceLookup
                .getLocalErrorResourceId(error_);
        final String group = error_.getErrorCoodeString();
        fragment.reportError("FragmentActivityData:ERROR_WEB_PULSENSE",
                stringId, group);
        fragment.finishSync();
    }
}
