/*
 * Forwards completion to owner.completionListener, whichever callback that field holds when
 * onComplete fires, for example the one startScan stored.
 */
package com.epson.gps.ble;

final class CompleteRelay implements CompletionListener {
    @Override
    public final void onComplete() {
        this.owner.completionListener.onComplete();
    }

    CompleteRelay(PeripheralController owner) {
        this.owner = owner;
    }

    final PeripheralController owner;
}
