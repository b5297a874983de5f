/*
 * Forwards each byte block to owner.bytesCallback, which is read at call time and set by
 * PeripheralController.sendCommand.
 */
package com.epson.gps.ble;

final class BytesRelay implements BytesListener {
    @Override
    public final void onBytes(byte[] command) {
        this.owner.bytesCallback.onBytes(command);
    }

    BytesRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
