/*
 * Listens to a dialog about the firmware update reboot. Any button press or a cancel restarts
 * scanning, and the detail button opens the firmware update reboot help page.
 */
package com.epson.pulsenseview.view.pairing;

import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;

class PairingDeviceSearchFragmentEx$13 implements CommonDialog.CommonDialogListener {
    final PairingDeviceSearchFragmentEx fragment;
    @Override
    public void onButtonClick(final CommonDialog dialog, final int which) {
        LogUtils.d(LogUtils.m() + ":which:" + which);

        this.fragment.startScan();
    }

    @Override
    public void onCancel() {
        this.fragment.startScan();
    }

    @Override
    public void onDetailButtonClick(final LocalError error) {
        // The error passed in is ignored; the page is always the same one.
        ErrorDetailWebActivity.start(this.fragment.getActivity(), HelpUrl.getFirmUpdateRebootDetailURL(), 1);
    }

    PairingDeviceSearchFragmentEx$13(final PairingDeviceSearchFragmentEx fragment) {
        this.fragment = fragment;
    }
}
