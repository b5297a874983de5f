/*
 * Shows a web error dialog on HomeFragment for a LocalError, then ends the login flow.
 */
package com.epson.gps.sportsmonitor.ui.home;

import com.epson.gps.sportsmonitor.errors.LocalErrorResourceLookup;
import com.epson.pulsenseview.constant.LocalError;

final class ErrorDisplayRunnable implements Runnable {
    final HomeFragment controller;
    final LocalError error;

    ErrorDisplayRunnable(HomeFragment controller, LocalError localError) {
        this.controller = controller;
        this.error = localError;
    }

    @Override
    public final void run() {
        LocalError localError = this.error;
        // A null error falls back to UNKNOWN_ERROR, so the resource lookup and the code string
        // always get a value.
        if (localError == null) {
            localError = LocalError.UNKNOWN_ERROR;
        }
        int localErrorResourceId = LocalErrorResourceLookup.getLocalErrorResourceId(localError);
        String errorCodeString = localError.getErrorCoodeString();
        this.controller.showWebErrorDialog("ERROR_WEB_PULSENSE", localErrorResourceId, errorCodeString);
        // Called after the dialog request, so the login flow is ended whichever error was shown.
        this.controller.finishPulsenseLogin();
    }
}
