/*
 * Handles a failed pairing with the error captured when the task was made. It closes the progress
 * dialog and then picks an error dialog. When RebootConfirmHelper reports a security change and
 * the error is a BLE error, it shows the dialog with OK and detail buttons. Every other case,
 * including a security change with a non-BLE error, shows the default error dialog.
 */
package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.utility.LogUtils;

class PairingDeviceSearchFragmentEx$11 implements Runnable {
    final PairingDeviceSearchFragmentEx fragment;
    final LocalError capturedError;
    @Override
    public void run() {
        LogUtils.d("pairing failure");

        DialogHelper.closeNetworkProgress();

        if (RebootConfirmHelper.isSecurityChanged()) {
            if (this.capturedError.isBleError()) {
                LogUtils.d("isSecurityChanged=true,LocalError=" + this.capturedError.name() + ",isBleError=true");
                this.fragment.showErrorDialogForOkAndDetail(this.capturedError);
                // Returning here keeps the default dialog from also being shown over the detail
                // dialog.
                return;
            } else {
                LogUtils.d("isSecurityChanged=true,LocalError=" + this.capturedError.name() + ",isBleError=false");
            }
        }

        this.fragment.showErrorDialogForDefault(this.capturedError);
    }

    PairingDeviceSearchFragmentEx$11(final PairingDeviceSearchFragmentEx fragment, final LocalError capturedError) {
        this.fragment = fragment;
        this.capturedError = capturedError;
    }
}
