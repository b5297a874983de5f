/*
 * Handles a cancelled pairing: it closes the network progress dialog and restarts scanning in
 * every case, so the device list is live again.
 */
package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.utility.LogUtils;

class PairingDeviceSearchFragmentEx$10 implements Runnable {
    final PairingDeviceSearchFragmentEx fragment;
    @Override
    public void run() {
        LogUtils.d("pairing canceled");

        DialogHelper.closeNetworkProgress();

        this.fragment.startScan();
    }

    PairingDeviceSearchFragmentEx$10(final PairingDeviceSearchFragmentEx fragment) {
        this.fragment = fragment;
    }
}
