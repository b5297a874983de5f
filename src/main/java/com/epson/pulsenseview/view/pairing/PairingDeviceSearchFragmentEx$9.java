/*
 * Handles a successful pairing: it closes the progress dialog and then takes the first exit that
 * applies. In settings mode it goes back through the back button handler. After a firmware update
 * restart it clears the reboot confirmation and starts the main activity. Otherwise it shows the
 * success page as a child fragment.
 */
package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.utility.LogUtils;

class PairingDeviceSearchFragmentEx$9 implements Runnable {
    final PairingDeviceSearchFragmentEx fragment;

    @Override
    public void run() {
        DialogHelper.closeNetworkProgress();

        // Checked first, so settings mode wins even when fromFirmwareUpdateRestartActivity is also
        // set; the null argument stands in for the clicked view.
        if (this.fragment.isSetting) {
            this.fragment.onBackButtonClicked(null);
            return;
        }

        if (this.fragment.fromFirmwareUpdateRestartActivity) {
            LogUtils.d("from Security to Non-Security. Goto Main Activity.");
            RebootConfirmHelper.disConfirmNecessities();
            this.fragment.startMainActivity();
            return;
        }

        // The success fragment is made once and reused on later successes.
        if (this.fragment.pairingSuccessFragment == null) {
            LogUtils.d(LogUtils.m() + ":create new instance of PairingSuccessFragment.");
            this.fragment.pairingSuccessFragment = new PairingSuccessFragment();
        }

        // The reboot confirmation is cleared before the page state changes to Seccess and the
        // success page opens.
        RebootConfirmHelper.disConfirmNecessities();
        this.fragment.mPageState = PairingDeviceSearchFragmentEx.PageState.Seccess;
        this.fragment.openChildFragment(this.fragment.pairingSuccessFragment);
    }

    PairingDeviceSearchFragmentEx$9(final PairingDeviceSearchFragmentEx fragment) {
        this.fragment = fragment;
    }
}
