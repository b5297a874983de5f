/*
 * Listens to the buttons of an error dialog for a failed pairing. Pressing a button and cancelling
 * share the same branching: after a security change, WEB_INVALID_GRANT_1 or WEB_INVALID_GRANT_2
 * logs the user out. Any other error, or no security change, restarts scanning. The detail button
 * opens the help page for the error.
 */
package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;

class PairingDeviceSearchFragmentEx$12 implements CommonDialog.CommonDialogListener {
    final PairingDeviceSearchFragmentEx fragment;
    final LocalError capturedError;
    @Override
    public void onButtonClick(final CommonDialog dialog, final int which) {
        // The button index is only logged; every button leads to the same branching below.
        LogUtils.d(LogUtils.m() + ":which:" + which);

        if (RebootConfirmHelper.isSecurityChanged()) {
            // Only these two grant errors lead to logout, and only when RebootConfirmHelper
            // reports a security change; otherwise the user goes back to scanning.
            if (this.capturedError == LocalError.WEB_INVALID_GRANT_1 || this.capturedError == LocalError.WEB_INVALID_GRANT_2) {
                LogUtils.d("logout check : logout");
                this.fragment.logout();
            } else {
                this.fragment.startScan();
            }
        } else {
            this.fragment.startScan();
        }
    }

    /**
     * Dismissing the dialog has the same effect as pressing a button, so the user is never left
     * with scanning stopped.
     */
    @Override
    public void onCancel() {
        if (RebootConfirmHelper.isSecurityChanged()) {
            if (this.capturedError == LocalError.WEB_INVALID_GRANT_1 || this.capturedError == LocalError.WEB_INVALID_GRANT_2) {
                LogUtils.d("logout check : logout");
                this.fragment.logout();
            } else {
                this.fragment.startScan();
            }
        } else {
            this.fragment.startScan();
        }
    }

    @Override
    public void onDetailButtonClick(final LocalError error) {
        // Uses the error passed in, not capturedError, to pick the help page.
        ErrorDetailWebActivity.start(this.fragment.getActivity(), HelpUrl.getHelpLocalErrorURL(error), 1);
    }

    PairingDeviceSearchFragmentEx$12(final PairingDeviceSearchFragmentEx fragment, final LocalError capturedError) {
        this.fragment = fragment;
        this.capturedError = capturedError;
    }
}
