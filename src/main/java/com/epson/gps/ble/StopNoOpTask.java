/*
 * Completion listener whose onComplete has no effect, so a finished operation triggers nothing
 * further.
 */
package com.epson.gps.ble;

final class StopNoOpTask implements CompletionListener {
    final PeripheralController owner;

    StopNoOpTask(PeripheralController o) {
        owner = o;
    }

    @Override
    public final void onComplete() {
        // no-op
    }
}
