package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.constant.LocalError;

/**
 * The three outcomes WebResponseDispatcher sorts a web response into: success, validation error
 * and other error.
 */
interface SyncCallback {
    public void onSuccess();
    public void onValidationError(LocalError error);
    public void onError(final LocalError error);
}
