/*
 * Forwards completion to whatever completionListener the owning PeripheralController holds when it
 * fires.
 */
package com.epson.gps.ble;

final class CloseDeviceTask implements CompletionListener {
    final PeripheralController owner;

    CloseDeviceTask(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        owner.completionListener.onComplete();
    }
}
