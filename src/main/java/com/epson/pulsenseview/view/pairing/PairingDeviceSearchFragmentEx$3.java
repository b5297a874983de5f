package com.epson.pulsenseview.view.pairing;

import android.app.Activity;

import java.util.TimerTask;

/**
 * Runs on the timer thread. It is skipped once the fragment has no activity, and otherwise handed
 * to the UI thread.
 */
class PairingDeviceSearchFragmentEx$3 extends TimerTask {
    final PairingDeviceSearchFragmentEx this$0;
    public void run() {
        final Activity activity = this.this$0.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new PairingDeviceSearchFragmentEx$3$1(this));
        }
    }

    PairingDeviceSearchFragmentEx$3(final PairingDeviceSearchFragmentEx this$0) {
        super();
        this.this$0 = this$0;
    }
}
