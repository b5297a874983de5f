/*
 * Works like the activity-list callback, but always targets the last entry of secondIndexList and
 * hands a successful reply to ConnectionRetryStep. A validation error still goes to a
 * RetryErrorCallback with ErrorKind.PRIMARY. Both paths set step 13 first.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.pulsenseview.constant.LocalError;

 final class ActivityListFallbackCallback extends SyncCallbackBase {

    ActivityListFallbackCallback(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onSuccess() {
        fragment.step = 13;

        ConnectionRetryStep step = new ConnectionRetryStep(fragment);
        // size() - 1 needs a non-empty secondIndexList; with one entry it reads index 0.
        fragment.appState.postCountRequest(step, step, Looper.myLooper(), fragment.commandC, fragment.secondIndexList.get(fragment.secondIndexList.size() - 1), 0, false);
    }

    @Override
    public final void onValidationError(LocalError error) {
        fragment.step = 13;
        RetryErrorCallback r = new RetryErrorCallback(fragment, error, ErrorKind.PRIMARY);
        fragment.appState.postCountRequest(r, r, Looper.myLooper(), fragment.commandC, fragment.secondIndexList.get(fragment.secondIndexList.size() - 1), 0, false);
    }

    private final PulseLogUploadFragment fragment;
}
