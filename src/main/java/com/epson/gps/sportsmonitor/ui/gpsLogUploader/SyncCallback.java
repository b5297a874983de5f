/*
 * Transfer listener that acts only on start and error. On start it posts a count request for the
 * index at the head of the fragment's queue, using the fragment's own listener in both callback
 * roles. On error it either reposts that request or reports the failure.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.os.Looper;

import com.epson.gps.common.download.TransferListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

final class SyncCallback implements TransferListener {

    final FragmentGpsLogList fragment;

    SyncCallback(FragmentGpsLogList fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.appState.postCountRequest(
            fragment.listener, fragment.listener, Looper.myLooper(),
            20992, fragment.queuedIndices.peekHead().intValue(),
            0, false
        );
    }

    @Override
    public void onProgress(long max, long progress) {
        // Do nothing
    }

    @Override
    public void onComplete() {
        // Do nothing
    }

    @Override
    public void onError(WebException e) {
        // A network error posts the same request again with an ErrorRetryHandler holding the
        // exception; any other error goes to handleUploadError.
        if (ErrorResourceLookup.isNetworkError(e)) {
            ErrorRetryHandler retryHandler = new ErrorRetryHandler(fragment, e);
            fragment.appState.postCountRequest(
                retryHandler, retryHandler, Looper.myLooper(),
                20992, fragment.queuedIndices.peekHead().intValue(),
                0, false
            );
        } else {
            fragment.handleUploadError(e);
        }
    }

}
