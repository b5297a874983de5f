/*
 * Forwards each index table, item count and offsets, unchanged to the engine's current
 * indexTableListener.
 */
package com.epson.gps.ble;

final class ProgressRelay implements IndexTableCallback {
    final PeripheralController owner;

    ProgressRelay(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onIndexTable(int numItems, int[] offsets) {
        owner.indexTableListener.onIndexTable(numItems, offsets);
    }
}
