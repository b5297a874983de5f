/*
 * Runs after the profile upload. It sets step 11 and posts a count request with commandA for the
 * last indexList entry. A successful reply goes to StartSyncStep, and a validation error to
 * NormalErrorCallback with ErrorKind.PRIMARY. Both paths need a non-empty indexList.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Looper;

import com.epson.pulsenseview.constant.LocalError;

 final class ProfileFetchCallback extends SyncCallbackBase {

    ProfileFetchCallback(PulseLogUploadFragment f) {
        super(f);
        fragment = f;
    }

    @Override
    public final void onSuccess() {
        fragment.step = 11;

        StartSyncStep step = new StartSyncStep(fragment);
        fragment.appState.postCountRequest(step, step, Looper.myLooper(), fragment.commandA, fragment.indexList.get(fragment.indexList.size() - 1), 0, false);
    }

    @Override
    public final void onValidationError(LocalError error) {
        fragment.step = 11;
        NormalErrorCallback r = new NormalErrorCallback(fragment, error, ErrorKind.PRIMARY);
        fragment.appState.postCountRequest(r, r, Looper.myLooper(), fragment.commandA, fragment.indexList.get(fragment.indexList.size() - 1), 0, false);
    }

    private final PulseLogUploadFragment fragment;
}
