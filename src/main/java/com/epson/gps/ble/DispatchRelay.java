/*
 * Routes a result reply: when statusBytes[0] is 1 it sends payloadBytes with command 0x2940, and
 * otherwise it reports the reply to writeListener.
 */
package com.epson.gps.ble;

final class DispatchRelay implements DataListener {
    final BleController owner;

    DispatchRelay(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onData(int argCode, int argIndex, int argData, boolean complete) {
        if (owner.statusBytes[0] == 1) {
            // The sinks are made active before sendData, so WriteRelay and WriteFailHandler
            // deliver the write's outcome to them.
            owner.writeListener = owner.writeSink;
            owner.errorListener = owner.errorSink;
            owner.bleEngine.sendData(0x2940, 0, owner.payloadBytes, owner.writeCallback, owner.writeErrorCallback);
        } else {
            owner.writeListener.onStatus(argCode, argIndex, argData, complete);
        }
    }
}
