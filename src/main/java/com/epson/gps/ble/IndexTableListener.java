/*
 * Forwards an index table result, the data class id and its indices, unchanged to the
 * BleController's progressListener.
 */
package com.epson.gps.ble;

final class IndexTableListener implements IndexTableCallback {
    @Override
    public final void onIndexTable(int dataclassId, int[] indices) {
        owner.progressListener.onIndexTable(dataclassId, indices);
    }

    IndexTableListener(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
