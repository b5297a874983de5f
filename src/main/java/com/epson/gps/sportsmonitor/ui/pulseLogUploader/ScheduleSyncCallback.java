/*
 * SyncCallback for the sync request. Success and validation error both set step 11 and post a
 * count request with commandA for the last indexList entry. The follow-up is ClearAndFinishStep on
 * success and NormalErrorCallback on a validation error. Other errors go through
 * SyncCallbackBase.onError.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.pulsenseview.constant.LocalError;

final class ScheduleSyncCallback extends SyncCallbackBase {
    ScheduleSyncCallback(final PulseLogUploadFragment fragment) {
        super(fragment);
    }

    @Override
    public final void onSuccess() {
        fragment.step = 11;
        final ClearAndFinishStep task = new ClearAndFinishStep(fragment);
        // Reads the last element, so indexList must not be empty here.
        fragment.appState.postCountRequest(task, task,
                Looper.myLooper(), fragment.commandA,
                fragment.indexList.get(fragment.indexList.size() - 1), 0, false);
    }

    @Override
    public final void onValidationError(final LocalError error) {
        fragment.step = 11;
        // A validation error still sends the same count request; only the follow-up changes, so
        // the error is reported once that request ends.
        final NormalErrorCallback task = new NormalErrorCallback(fragment, error, ErrorGroup.LOCAL);
        fragment.appState.postCountRequest(task, task,
                Looper.myLooper(), fragment.commandA,
                fragment.indexList.get(fragment.indexList.size() - 1), 0, false);
    }
}
