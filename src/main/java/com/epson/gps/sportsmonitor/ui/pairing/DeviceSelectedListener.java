/*
 * Although it implements ErrorListener, onError is the step after a chosen device's connect
 * request. It stores the device in shared app state, then starts a load whose result callback and
 * error listener are bound to the same fragment.
 */
package com.epson.gps.sportsmonitor.ui.pairing;

import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.common.device.ErrorListener;

/**
 * 選択された機器とのペアリング
 *
 */
final class DeviceSelectedListener implements ErrorListener {
    final PairingFragment pairingFragment;

    DeviceSelectedListener(PairingFragment pairingFragment) {
        this.pairingFragment = pairingFragment;
    }

    @Override
    public final void onError(PeripheralInfo device) {
        this.pairingFragment.appState.cachedDeviceInfo = device;
        this.pairingFragment.load(new PairingResultCallback(this.pairingFragment), new PairingErrorListener(this.pairingFragment));
    }
}
