/*
 * Forwards completion to the owning BleController's timeoutTask, reading that field when
 * onComplete fires rather than at construction.
 */
package com.epson.gps.ble;

final class CompleteForwardListener implements CompletionListener {

    @Override
    public final void onComplete() {
        owner.timeoutTask.onComplete();
    }

    CompleteForwardListener(BleController owner) {
        this.owner = owner;
    }

    final BleController owner;
}
