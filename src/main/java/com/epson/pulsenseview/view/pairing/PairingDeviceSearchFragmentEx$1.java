package com.epson.pulsenseview.view.pairing;

/**
 * Restarts scanning only while a search page is showing.
 */
class PairingDeviceSearchFragmentEx$1 implements Runnable {
    final PairingDeviceSearchFragmentEx this$0;
    @Override
    public void run() {
        if (this.this$0.isPageStateSearch()) {
            this.this$0.startScan();
        }
    }

    PairingDeviceSearchFragmentEx$1(final PairingDeviceSearchFragmentEx this$0) {
        this.this$0 = this$0;
    }
}
