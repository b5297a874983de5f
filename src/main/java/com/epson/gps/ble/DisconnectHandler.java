/*
 * Serves as the engine's error callback after StartTask. It cancels the pair timeout, disconnects
 * and marks the link idle. Whatever code arrives, it then reports BLUETOOTH_POWERED_OFF if the
 * adapter is off, or DISCONNECT_PERIPHERAL otherwise.
 */
package com.epson.gps.ble;

import com.epson.gps.a.ble.BleScanner;

final class DisconnectHandler implements ErrorListener {
    final BleController owner;

    DisconnectHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(ErrorCode2 errorCode) {
        owner.pairTimer.cancel();
        PeripheralController engine = owner.bleEngine;
        BleScanner.disconnect();
        owner.state = 0;
        boolean lost = !BleScanner.isBluetoothEnabled();
        if (lost) {
            owner.errorListener.onError(ErrorCode2.BLUETOOTH_POWERED_OFF);
        } else {
            owner.errorListener.onError(ErrorCode2.DISCONNECT_PERIPHERAL);
        }
    }
}
