/*
 * Timer task that refreshes the search fragment's device-not-found link on each run.
 */
package com.epson.pulsenseview.view.pairing;

import android.app.Activity;

import java.util.TimerTask;

class PairingDeviceSearchFragmentEx$3 extends TimerTask {
    final PairingDeviceSearchFragmentEx fragment;
    /**
     * TimerTask runs on the Timer's own thread, so the view work is posted to the UI thread. It is
     * skipped when the fragment has no activity, for example after it is detached.
     */
    public void run() {
        final Activity activity = this.fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new PairingDeviceSearchFragmentEx$3$1(this));
        }
    }

    PairingDeviceSearchFragmentEx$3(final PairingDeviceSearchFragmentEx fragment) {
        super();
        this.fragment = fragment;
    }
}
