/*
 * Takes one received block for a pending BleController read, copies it into pendingBytes, then
 * issues the next readData with the owner's stored read parameters and listeners.
 */
package com.epson.gps.ble;

final class DataReceiveListener implements BytesListener {
    @Override
    public final void onBytes(byte[] data) {
        int index;
        index = (int) owner.pendingOffset;
        while (index < data.length) {
            owner.pendingBytes[index] = data[index];
            index++;
        }
        owner.startTime = data.length;
        BleController.onBytesCopied(owner);
        // The size requested is pendingSize minus startTime as read after onBytesCopied runs. For
        // example, if startTime still holds 40 and pendingSize is 100, the next read asks for 60.
        owner.bleEngine.readData(owner.pendingType, owner.pendingParam, owner.pendingOffset,
                owner.pendingSize - owner.startTime, owner.pendingBytes, owner.pendingDataListener, owner.pendingErrorListener);
    }

    DataReceiveListener(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
