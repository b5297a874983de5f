/*
 * Restarts Bluetooth scanning when run, but only while the search fragment is still in a search
 * page state; a late run after the page has changed does nothing.
 */
package com.epson.pulsenseview.view.pairing;

class PairingDeviceSearchFragmentEx$1 implements Runnable {
    final PairingDeviceSearchFragmentEx fragment;
    @Override
    public void run() {
        if (this.fragment.isPageStateSearch()) {
            this.fragment.startScan();
        }
    }

    PairingDeviceSearchFragmentEx$1(final PairingDeviceSearchFragmentEx fragment) {
        this.fragment = fragment;
    }
}
