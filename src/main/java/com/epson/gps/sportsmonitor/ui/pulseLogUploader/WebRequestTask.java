package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * Template for background web calls. run calls the subclass's fetchResponse on the current thread,
 * then posts a WebResponseDispatcher with the result to the fragment's handler, so the
 * SyncCallback runs on that handler's thread.
 */
abstract class WebRequestTask implements Runnable {
    final PulseLogUploadFragment fragment;
    private final SyncCallback listener;

    public WebRequestTask(final PulseLogUploadFragment fragment, final SyncCallback listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    protected abstract WebResponseEntity fetchResponse();

    @Override
    public final void run() {
        final WebResponseEntity response = fetchResponse();
        fragment.handler.post(new WebResponseDispatcher(listener, response));
    }
}
