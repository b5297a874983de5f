/*
 * Hands each peripheral report unchanged to the engine's current deviceCallback, looked up at call
 * time.
 */
package com.epson.gps.ble;

final class DataPeripheralRelay implements DeviceListener {
    final PeripheralController owner;

    DataPeripheralRelay(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onDevice(PeripheralInfo peripheralInfo) {
        owner.deviceCallback.onDevice(peripheralInfo);
    }
}
