/*
 * Exposed as valueRelay; forwards id, index and value unchanged to owner.valueListener, which must
 * be set before values arrive.
 */
package com.epson.gps.ble;

final class ValueRelay implements ValueListener {
    @Override
    public final void onValue(int id, int index, int value) {
        this.owner.valueListener.onValue(id, index, value);
    }

    ValueRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
