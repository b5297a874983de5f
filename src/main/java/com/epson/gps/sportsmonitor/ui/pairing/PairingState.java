package com.epson.gps.sportsmonitor.ui.pairing;

final class PairingState {
    static final int IDLE = 0;
    static final int SCANNING = 1;
    static final int PAIRING = 2;
    static final int PENDING = 3;
    static final int DEVICE_SELECTED = 4;
    static final int CANCELING = 5;
}
