/*
 * Runs updateDeviceNotFoundLink on the UI thread; it is posted there by the timer task that holds
 * it.
 */
package com.epson.pulsenseview.view.pairing;

/**
 * Refreshes the device-not-found link on the UI thread.
 */
class PairingDeviceSearchFragmentEx$3$1 implements Runnable {
    final PairingDeviceSearchFragmentEx$3 timerTask;
    public void run() {
        this.timerTask.fragment.updateDeviceNotFoundLink();
    }

    PairingDeviceSearchFragmentEx$3$1(final PairingDeviceSearchFragmentEx$3 timerTask) {
        this.timerTask = timerTask;
    }
}
