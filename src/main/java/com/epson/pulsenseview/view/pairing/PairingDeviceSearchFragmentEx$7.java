package com.epson.pulsenseview.view.pairing;

/**
 * Only while a search page shows, stops the current scan before starting a new device search.
 */
class PairingDeviceSearchFragmentEx$7 implements Runnable {
    final PairingDeviceSearchFragmentEx this$0;
    @Override
    public void run() {
        if (this.this$0.isPageStateSearch()) {
            this.this$0.stopScan();
            this.this$0.startDeviceSearch();
        }
    }

    PairingDeviceSearchFragmentEx$7(final PairingDeviceSearchFragmentEx this$0) {
        this.this$0 = this$0;
    }
}
