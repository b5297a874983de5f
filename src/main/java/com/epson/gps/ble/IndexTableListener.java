package com.epson.gps.ble;

/**
 * Passes index tables to owner.progressListener unchanged.
 */
final class IndexTableListener implements IndexTableCallback {
    @Override
    public final void onIndexTable(int dataclassId, int[] indices) {
        owner.progressListener.onIndexTable(dataclassId, indices);
    }

    private IndexTableListener(BleController owner) {
        this.owner = owner;
    }

    IndexTableListener(BleController owner, byte ignored) {
        this(owner);
    }

    final BleController owner;
}
