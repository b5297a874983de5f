/*
 * On any peripheral report, ignores the argument and runs the controller's current timeoutTask.
 */
package com.epson.gps.ble;

final class PairTimeoutHandler implements DeviceListener {
    final BleController owner;

    PairTimeoutHandler(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onDevice(PeripheralInfo peripheral) {
        owner.timeoutTask.onComplete();
    }
}
