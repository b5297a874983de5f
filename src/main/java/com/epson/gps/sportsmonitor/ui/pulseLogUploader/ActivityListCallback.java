/*
 * Callback after an activity-list sync step. On success or on a validation error it sets step 13
 * and posts a count request with commandC for the secondIndexList entry at the fragment's current
 * index. A successful reply goes to a ConnectionFallbackStep, and an error goes to a
 * RetryErrorCallback that carries the error.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.pulsenseview.constant.LocalError;

 final class ActivityListCallback extends SyncCallbackBase {

    ActivityListCallback(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onSuccess() {
        fragment.step = 13;

        ConnectionFallbackStep step = new ConnectionFallbackStep(fragment);
        // Requires fragment.index to be a valid position in secondIndexList, otherwise get throws.
        fragment.appState.postCountRequest(step, step, Looper.myLooper(), fragment.commandC, fragment.secondIndexList.get(fragment.index), 0, false);
    }

    @Override
    public final void onValidationError(LocalError error) {
        fragment.step = 13;
        RetryErrorCallback r = new RetryErrorCallback(fragment, error, ErrorKind.PRIMARY);
        fragment.appState.postCountRequest(r, r, Looper.myLooper(), fragment.commandC, fragment.secondIndexList.get(fragment.index), 0, false);
    }

    private final PulseLogUploadFragment fragment;
}
