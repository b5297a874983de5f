/*
 * Handles a failed connection during pairing. It picks the incompatible-device message when the
 * callback data shows incompatibility, and the generic pairing-failure message otherwise. It shows
 * that message with an error code derived from the callback and then calls clearFragments.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

/**
 * ペアリングエラー
 *
 */
final class PairingErrorListener implements PositionListener {
    final PairingFragment pairingFragment;

    PairingErrorListener(PairingFragment pairingFragment) {
        this.pairingFragment = pairingFragment;
    }

    @Override
    public final void onResult(BleCallbacks cb) {

        int errorResId = ErrorResourceLookup.isNotCompatibility(cb) ? R.string.MSG_ERR_DEVICE_03 : R.string.MSG_ERR_PAIRING_01;
        // This tag sends the dialog's positive button to cancelPairing in
        // PairingFragment.onPositiveClick.
        this.pairingFragment.createFragmentWithMessage("FragmentPairing:ERROR_UNSUCCESS_PAIRING", errorResId, ErrorCodeFormatter.errorCodeFor(this.pairingFragment, cb));

        this.pairingFragment.clearFragments();
    }
}
