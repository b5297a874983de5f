package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Runs on pairing success. After closing the progress dialog, it takes one exit.
 */
class PairingDeviceSearchFragmentEx$9 implements Runnable {
    final PairingDeviceSearchFragmentEx this$0;

    @Override
    public void run() {
        DialogHelper.closeNetworkProgress();

        // From settings, it goes back.
        if (this.this$0.isSetting) {
            this.this$0.onBackButtonClicked(null);
            return;
        }

        // From the firmware update restart screen, it goes to the main activity.
        if (this.this$0.fromFirmwareUpdateRestartActivity) {
            LogUtils.d("from Security to Non-Security. Goto Main Activity.");
            RebootConfirmHelper.disConfirmNecessities();
            this.this$0.startMainActivity();
            return;
        }

        // Otherwise it shows the success page, created once and reused.
        if (this.this$0.pairingSuccessFragment == null) {
            LogUtils.d(LogUtils.m() + ":create new instance of PairingSuccessFragment.");
            this.this$0.pairingSuccessFragment = new PairingSuccessFragment();
        }

        // Confirm necessities are cleared on the restart path and here, but not on the settings
        // path.
        RebootConfirmHelper.disConfirmNecessities();
        this.this$0.mPageState = PairingDeviceSearchFragmentEx.PageState.Seccess;
        this.this$0.openChildFragment(this.this$0.pairingSuccessFragment);
    }

    PairingDeviceSearchFragmentEx$9(final PairingDeviceSearchFragmentEx this$0) {
        this.this$0 = this$0;
    }
}
