package com.epson.gps.sportsmonitor.ui.pairing;

final class PairingState {
    static final int IDLE = 0;
    static final int SCANNING = 1;
    static final int PAIRING = 2;
    // A row tapped while scanning (PENDING) stops the scan and is connected once it ends
    // (DEVICE_SELECTED): the same states as SCANNING and PAIRING.
    static final int PENDING = SCANNING;
    static final int DEVICE_SELECTED = PAIRING;
    static final int CANCELING = 5;
}
