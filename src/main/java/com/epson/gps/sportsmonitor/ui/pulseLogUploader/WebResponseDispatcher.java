package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * Turns one web response into exactly one SyncCallback call. It runs on the fragment's handler
 * after WebRequestTask posts it.
 */
final class WebResponseDispatcher implements Runnable {
    private SyncCallback listener;
    private WebResponseEntity response;

    public WebResponseDispatcher(final SyncCallback listener,
            final WebResponseEntity response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public final void run() {
        if (response != null) {
            final LocalError error = response.getLocalError();
            // A duplicated-resource error also counts as success, so data that was already stored
            // does not fail the flow.
            if (response.isOk() || (error == LocalError.WEB_RESOURCE_DUPLICATED)) {
                listener.onSuccess();
            } else {
                boolean validationError;
                if (error != null) {
                    // Parse and validation errors go to onValidationError. Every other error,
                    // including a null error on a failed response, goes to onError.
                    switch (error) {
                        case WEB_PARSE_ERROR:
                        case WEB_VALIDATION_ERROR:
                            validationError = true;
                            break;
                        default:
                            validationError = false;
                            break;
                    }
                } else {
                    validationError = false;
                }
                if (validationError) {
                    listener.onValidationError(error);
                } else {
                    listener.onError(error);
                }
            }
        } else {
            // A null response, such as from a sleep record that could not be parsed, is reported
            // as UNKNOWN_ERROR.
            listener.onError(LocalError.UNKNOWN_ERROR);
        }
    }
}
