package com.epson.pulsenseview.view.pairing;

/**
 * Refreshes the device bars on the UI thread.
 */
class PairingDeviceSearchFragmentEx$3$1 implements Runnable {
    final PairingDeviceSearchFragmentEx$3 timerTask;
    public void run() {
        this.timerTask.fragment.updatePairingDeviceBar2();
    }

    PairingDeviceSearchFragmentEx$3$1(final PairingDeviceSearchFragmentEx$3 timerTask) {
        this.timerTask = timerTask;
    }
}
