/*
 * Body of the controller's worker thread: prepares a looper, creates the MessageHandler bound to
 * it, publishes the handler in the one-slot array and releases the waiting constructor.
 */
package com.epson.gps.common.device;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;

final class LooperThreadTask implements Runnable {

    final GpsController         controller;
    final MessageHandler[]      handlers;
    final CountDownLatch        latch;


    LooperThreadTask(final GpsController controller, final MessageHandler[] handlers, final CountDownLatch latch) {
        this.controller = controller;
        this.handlers   = handlers;
        this.latch      = latch;
    }

    @Override
    public final void run() {
        // このスレッドのLooperでハンドラを動かす
        Looper.prepare();
        handlers[0] = new MessageHandler(controller);
        // Counted down only after the slot is filled, so the constructor never reads an empty
        // slot.
        latch.countDown();
        // Blocks for the life of the thread, processing queued messages.
        Looper.loop();
    }
}
