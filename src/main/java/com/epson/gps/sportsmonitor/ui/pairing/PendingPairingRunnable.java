package com.epson.gps.sportsmonitor.ui.pairing;

/**
 * 待機中であればペアリングを進める
 */
final class PendingPairingRunnable implements Runnable {

    private PendingPairingRunnable(PairingFragment _fragment) {
        fragment = _fragment;
    }

    PendingPairingRunnable(PairingFragment _fragment, byte _ignored) {
        this(_fragment);
    }

    final PairingFragment fragment;

    @Override
    public final void run() {
        // State is checked when the runnable executes. If a click already moved it to PAIRING,
        // proceed is not called a second time.
        if(fragment.pairingState == PairingState.PENDING) {
            fragment.appState.setFlag(true);
        }
    }
}
