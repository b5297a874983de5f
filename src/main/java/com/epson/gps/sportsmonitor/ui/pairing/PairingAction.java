package com.epson.gps.sportsmonitor.ui.pairing;

public interface PairingAction {

    /**
     * Single hook with no arguments that tells implementers the pairing succeeded.
     */
    void onPairingSucceeded();
}
