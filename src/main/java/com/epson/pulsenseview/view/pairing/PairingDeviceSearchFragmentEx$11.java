package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Runs when pairing fails with the captured error.
 */
class PairingDeviceSearchFragmentEx$11 implements Runnable {
    final PairingDeviceSearchFragmentEx this$0;
    final LocalError val$error;
    @Override
    public void run() {
        LogUtils.d("pairing failure");

        DialogHelper.closeNetworkProgress();

        // Only a BLE error after a security change gets the dialog with OK and detail buttons.
        // Every other case, including a non-BLE error after a security change, gets the default
        // dialog.
        if (RebootConfirmHelper.isSecurityChanged()) {
            if (this.val$error.isBleError()) {
                LogUtils.d("isSecurityChanged=true,LocalError=" + this.val$error.name() + ",isBleError=true");
                this.this$0.showErrorDialogForOkAndDetail(this.val$error);
                return;
            } else {
                LogUtils.d("isSecurityChanged=true,LocalError=" + this.val$error.name() + ",isBleError=false");
            }
        }

        this.this$0.showErrorDialogForDefault(this.val$error);
    }

    PairingDeviceSearchFragmentEx$11(final PairingDeviceSearchFragmentEx this$0, final LocalError val$error) {
        this.this$0 = this$0;
        this.val$error = val$error;
    }
}
