/*
 * Starts a dedicated thread that runs an Android Looper. The constructor waits until that thread
 * has created its Handler and then exposes it. post queues work on that thread, and quit2 stops
 * its loop.
 */
package com.epson.gps.common.app;

import android.os.Handler;

import com.epson.gps.common.support.LatchFactory;

import java.util.concurrent.CountDownLatch;

public final class LooperHandler {

    /** Handler */
    public final Handler handler;
    /**
     * ハンドラ用のスレッド
     */
    private final Thread thread;

    /**
     * コンストラクタ
     */
    public LooperHandler() {
        // A one-element array lets the runnable pass the Handler back across threads. Waiting on
        // the latch makes that write visible here.
        final Handler[] args = new Handler[1];

        final CountDownLatch latch = LatchFactory.newLatch();

        thread = new Thread(new LooperRunnable(this, args, latch));
        thread.start();

        try {
            latch.await();
        } catch (final InterruptedException ignored) {
        }

        handler = args[0];
    }

    public final synchronized boolean post(final Runnable r) {
        return handler.post(r);
    }

    public final synchronized void quit2() {
        handler.getLooper().quit();
    }
}
