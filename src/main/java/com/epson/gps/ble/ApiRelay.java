/*
 * Passes each value callback unchanged to whatever sizeListener the owning controller holds when
 * the value arrives.
 */
package com.epson.gps.ble;

final class ApiRelay implements ValueListener {
    final BleController owner;

    ApiRelay(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onValue(int argCode, int argIndex, int argData) {
        owner.sizeListener.onValue(argCode, argIndex, argData);
    }
}
