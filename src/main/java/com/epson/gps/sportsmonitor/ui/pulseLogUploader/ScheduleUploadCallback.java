package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.pulsenseview.constant.LocalError;

/**
 * SyncCallback for the upload request. Mirrors ScheduleSyncCallback with step 13, commandC and the
 * last secondIndexList entry. Success continues with ConnectionCheckStep; a validation error
 * continues with RetryErrorCallback.
 */
final class ScheduleUploadCallback extends SyncCallbackBase {
    ScheduleUploadCallback(final PulseLogUploadFragment fragment) {
        super(fragment);
    }

    @Override
    public final void onSuccess() {
        fragment.step = 13;
        final ConnectionCheckStep task = new ConnectionCheckStep(fragment);
        // Reads the last element, so secondIndexList must not be empty here.
        fragment.appState.postCountRequest(task, task, Looper.myLooper(),
                fragment.commandC,
                fragment.secondIndexList.get(fragment.secondIndexList.size() - 1), 0, false);
    }

    @Override
    public final void onValidationError(final LocalError error) {
        fragment.step = 13;
        // A validation error still posts the count request. RetryErrorCallback then reports the
        // error on the CONNECTION stage once the request is cancelled or returns.
        final RetryErrorCallback task = new RetryErrorCallback(fragment, error, ErrorGroup.LOCAL);
        fragment.appState.postCountRequest(task, task, Looper.myLooper(),
                fragment.commandC,
                fragment.secondIndexList.get(fragment.secondIndexList.size() - 1), 0, false);
    }
}
