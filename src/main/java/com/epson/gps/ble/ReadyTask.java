/*
 * Completion for the connect that StartTask starts: it cancels the pair timeout, sets state 2 and
 * passes connectedPeripheral to connectListener.
 */
package com.epson.gps.ble;

final class ReadyTask implements CompletionListener {
    final BleController owner;

    ReadyTask(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        owner.pairTimer.cancel();
        owner.state = 2;
        owner.connectListener.onDevice(owner.connectedPeripheral);
    }
}
