/*
 * Forwards completion to the owning engine's completionListener, the same relay as CloseTask and
 * CloseDeviceTask.
 */
package com.epson.gps.ble;

final class ReleaseDeviceTask implements CompletionListener {
    final PeripheralController owner;

    ReleaseDeviceTask(PeripheralController owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        owner.completionListener.onComplete();
    }
}
