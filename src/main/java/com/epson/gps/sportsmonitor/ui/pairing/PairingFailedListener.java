/*
 * Runs when the completion registered by watchPairingFailure fires. It shows the
 * incompatible-device dialog with a looked-up message and calls clearFragments; the dialog's tag
 * makes its OK button cancel pairing.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import com.epson.gps.common.device.CompleteListener;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

/**
 * ペアリング失敗
 *
 */
final class PairingFailedListener implements CompleteListener {
    final PairingFragment pairingFragment;

    PairingFailedListener(PairingFragment pairingFragment) {
        this.pairingFragment = pairingFragment;
    }

    @Override
    public final void onComplete() {
        this.pairingFragment.showIncompatibleDialog("FragmentPairing:ERROR_UNSUCCESS_PAIRING", ErrorResourceLookup.getErrorMessage(this.pairingFragment).toString());

        this.pairingFragment.clearFragments();
    }
}
