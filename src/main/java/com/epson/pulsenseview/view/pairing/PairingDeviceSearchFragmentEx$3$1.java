package com.epson.pulsenseview.view.pairing;

/**
 * Refreshes the device bars on the UI thread.
 */
class PairingDeviceSearchFragmentEx$3$1 implements Runnable {
    final PairingDeviceSearchFragmentEx$3 this$1;
    public void run() {
        this.this$1.this$0.updatePairingDeviceBar2();
    }

    PairingDeviceSearchFragmentEx$3$1(final PairingDeviceSearchFragmentEx$3 this$1) {
        this.this$1 = this$1;
    }
}
