/*
 * Shows or hides the search fragment's loading indicator, using the flag captured when the task
 * was made. It also logs the flag and the current page state.
 */
package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.utility.LogUtils;

class PairingDeviceSearchFragmentEx$6 implements Runnable {
    final PairingDeviceSearchFragmentEx fragment;
    final boolean isShow;
    public void run() {
        LogUtils.d(LogUtils.m() + " isShow = " + this.isShow + ":mPageState=" + String.valueOf(this.fragment.mPageState));
        if (this.isShow) {
            this.fragment.aq.id(R.id.loading).visible();
        } else {
            // Hiding makes the indicator invisible rather than gone, so it still takes up its
            // space in the layout.
            this.fragment.aq.id(R.id.loading).invisible();
        }
    }

    PairingDeviceSearchFragmentEx$6(final PairingDeviceSearchFragmentEx fragment, final boolean isShow) {
        this.fragment = fragment;
        this.isShow = isShow;
    }
}
