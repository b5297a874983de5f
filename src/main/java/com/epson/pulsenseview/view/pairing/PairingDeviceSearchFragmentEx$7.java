/*
 * Restarts the device search while the fragment is in a search page state: it stops the current
 * scan first, then starts the search again.
 */
package com.epson.pulsenseview.view.pairing;

class PairingDeviceSearchFragmentEx$7 implements Runnable {
    final PairingDeviceSearchFragmentEx fragment;
    @Override
    public void run() {
        if (this.fragment.isPageStateSearch()) {
            this.fragment.stopScan();
            this.fragment.startDeviceSearch();
        }
    }

    PairingDeviceSearchFragmentEx$7(final PairingDeviceSearchFragmentEx fragment) {
        this.fragment = fragment;
    }
}
