package com.epson.gps.sportsmonitor.ui.pairing;

public interface PairingAction {

    /**
     * Single hook with no arguments that tells implementers the account was updated.
     */
    void onAccountUpdated();
}
