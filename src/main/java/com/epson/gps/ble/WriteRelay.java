/*
 * Passes write status unchanged to the controller's current writeListener, which DispatchRelay
 * switches to writeSink before sending the payload.
 */
package com.epson.gps.ble;

final class WriteRelay implements StatusListener {
    final BleController owner;

    WriteRelay(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onStatus(int argCode, int argIndex, int argData, boolean complete) {
        owner.writeListener.onStatus(argCode, argIndex, argData, complete);
    }
}
