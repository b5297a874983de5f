/*
 * When run, raises the fragment's appState flag only while pairingState is PENDING; in any other
 * state it does nothing.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

/**
 * 待機中であればペアリングを進める
 */
final class PendingPairingRunnable implements Runnable {

    PendingPairingRunnable(PairingFragment _fragment) {
        fragment = _fragment;
    }

    final PairingFragment fragment;

    @Override
    public final void run() {
        if(fragment.pairingState == PairingState.PENDING) {
            fragment.appState.setFlag(true);
        }
    }
}
