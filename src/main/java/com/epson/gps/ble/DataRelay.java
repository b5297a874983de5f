/*
 * Installed by readData as ConnectionManager.dataListener; forwards each progress report unchanged
 * to owner.dataCallback, the listener that readData stored.
 */
package com.epson.gps.ble;

final class DataRelay implements DataListener {
    @Override
    public final void onData(int dataclassId, int index, int offset, boolean complete) {
        this.owner.dataCallback.onData(dataclassId, index, offset, complete);
    }

    DataRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
