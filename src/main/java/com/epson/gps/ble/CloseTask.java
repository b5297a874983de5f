/*
 * Relays a completion to the owning engine's completionListener, read at the moment of the call.
 */
package com.epson.gps.ble;

final class CloseTask implements CompletionListener {
    final PeripheralController owner;

    CloseTask(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        owner.completionListener.onComplete();
    }
}
