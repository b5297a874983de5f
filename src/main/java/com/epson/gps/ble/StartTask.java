/*
 * Runs when the engine scan succeeds. It stops the pair and poll timers and clears connected, so
 * later PairWaitTask runs do nothing. It then points the engine's completion and error callbacks
 * at ReadyTask and DisconnectHandler before starting the session connect, and arms a 10-second
 * retry.
 */
package com.epson.gps.ble;

final class StartTask implements CompletionListener {
    final BleController owner;

    StartTask(BleController owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete() {
        owner.pairTimer.cancel();
        owner.mainTimer.cancel();
        owner.connected = false;
        PeripheralController ble = owner.bleEngine;
        ble.completionListener = owner.readyTask;
        ble.errorListener = owner.readErrorTask;
        ble.session.session.connect(ble.stopRelay, ble.stopErrorRelay);
        owner.pairTimer.schedule(new ConnectionRetryTask(owner), 10000L);
    }
}
