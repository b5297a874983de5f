package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.constant.LocalError;

/**
 * Gives every SyncCallback the same onError: unless the fragment is blocked, it stops progress and
 * reports the error in the LOCAL group.
 */
abstract class SyncCallbackBase implements SyncCallback {
    final PulseLogUploadFragment fragment;

    SyncCallbackBase(final PulseLogUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(final LocalError error) {
        if (fragment.isBlocked()) return;
        fragment.stopProgress();
        fragment.reportLocalError(error, ErrorGroup.LOCAL);
    }
}
