/*
 * Reacts to the end of a scan or connection phase reported by the device layer, according to the
 * fragment's pairingState. A scan that found nothing removes the footer, moves to CANCELING and
 * shows the failure dialog. A scan that found devices returns to IDLE so the user can pick one.
 * After a selection it starts connecting, and in CANCELING it cancels pairing.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import android.view.View;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;

/**
 * ペアリング状態変化
 *
 */
final class PairingStateListener implements PositionListener {
    final PairingFragment pairingFragment;

    PairingStateListener(PairingFragment pairingFragment) {
        this.pairingFragment = pairingFragment;
    }

    @Override
    public final void onResult(BleCallbacks cb) {
        switch (this.pairingFragment.pairingState) {
            case PairingState.IDLE:
                // Nothing is running in IDLE, so the report is ignored.
                break;
            case PairingState.SCANNING:
                if (this.pairingFragment.deviceAdapter.isEmpty()) {
                    this.pairingFragment.pairingState = PairingState.CANCELING;
                    // Removing the footer drops both the progress and the empty rows from the list
                    // before the failure dialog appears.
                    this.pairingFragment.deviceList.removeFooterView(this.pairingFragment.footerView);
                    this.pairingFragment.showFailureDialog("FragmentPairing:ERROR_UNSUCCESS_PAIRING");
                } else {
                    this.pairingFragment.pairingState = PairingState.IDLE;
                    this.pairingFragment.progressView.setVisibility(View.GONE);
                    this.pairingFragment.emptyView.setVisibility(View.VISIBLE);
                }
                break;
            case PairingState.DEVICE_SELECTED:
                // The footer is removed before connecting, so the list no longer shows scan
                // progress.
                this.pairingFragment.deviceList.removeFooterView(this.pairingFragment.footerView);
                this.pairingFragment.connectSelectedDevice();
                break;
            case PairingState.CANCELING:
                // CANCELING is set by isDismissBlocked during a scan or by an empty scan above.
                this.pairingFragment.cancelPairing();
        }
    }
}
