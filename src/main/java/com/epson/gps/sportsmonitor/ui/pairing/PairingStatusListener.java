/*
 * Lets a parent fragment or activity redraw when PairingButtonClickListener reports a pairing
 * change.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

/**
 * ペアリング状態が変化した
 */
public interface PairingStatusListener {
    void refreshState();
}
