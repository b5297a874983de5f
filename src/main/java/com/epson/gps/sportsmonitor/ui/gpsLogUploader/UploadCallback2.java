/*
 * Transfer listener for sending one piece of data. On start it sets the fragment's stage and posts
 * a count request for the head index with a SendResultListener that keeps the data. A network
 * error reposts for the same index with a retry handler and a different stage, and any other error
 * goes to handleUploadError.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.os.Looper;

import com.epson.gps.common.download.TransferListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

final class UploadCallback2 implements TransferListener {

    final FragmentGpsLogList fragment;

    private final byte[] data;

    public UploadCallback2(FragmentGpsLogList fragment, byte[] data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onStart() {
        fragment.stage = 131077;
        // The head index is read once, so the listener and the request carry the same number.
        final int position = fragment.indices.peekHead().intValue();
        SendResultListener listener = new SendResultListener(fragment, data, position);
        fragment.appState.postCountRequest(
            listener, listener, Looper.myLooper(),
            fragment.dataType, position,
            2, false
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
        if (ErrorResourceLookup.isNetworkError(e)) {
            int position = fragment.indices.peekHead().intValue();
            // The error path differs from the start path in its stage value and in passing 0 and
            // true instead of 2 and false.
            fragment.stage = 131078;
            ErrorRetryWithIndexHandler retryHandler =
                new ErrorRetryWithIndexHandler(fragment, e, position);
            fragment.appState.postCountRequest(
                retryHandler, retryHandler, Looper.myLooper(),
                fragment.dataType, position,
                0, true
            );
        } else {
            fragment.handleUploadError(e);
        }
    }

}
