package com.epson.gps.sportsmonitor.ui.pairing;

import java.util.TimerTask;

/**
 * Ends a scan that is still running 30 s after it started, the way isDismissBlocked does:
 * PairingStateListener then sees CANCELING.
 */
final class PairingTimeoutTask extends TimerTask {
    final PairingFragment fragment;

    PairingTimeoutTask(PairingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.pairingState == PairingState.SCANNING) {
            fragment.pairingState = PairingState.CANCELING;
            fragment.appState.setFlag(true);
        }
    }
}
