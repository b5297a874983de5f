/*
 * Forwards each data callback unchanged to the readDataListener that the controller's latest
 * readData call stored.
 */
package com.epson.gps.ble;

final class ApiDataRelay implements DataListener {
    final BleController owner;

    ApiDataRelay(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onData(int argCode, int argIndex, int argData, boolean complete) {
        owner.readDataListener.onData(argCode, argIndex, argData, complete);
    }
}
