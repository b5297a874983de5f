/*
 * Runs posted Runnables one at a time, in posting order, on a single background thread shared
 * process-wide through the enum singleton INSTANCE.
 */
package com.epson.pulsenseview.wellnesscommunication.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public enum HandlerThreadHelper
{
    INSTANCE;

    private HandlerThread thread;
    private Handler handler;
    /**
     * The thread must be started before its Looper is read, because HandlerThread.getLooper
     * returns null for a thread that is not alive.
     */
    HandlerThreadHelper()
    {
        thread = new HandlerThread("HandlerThread");
        thread.start();
        handler = new Handler(getLooper());
    }

    public final void post(Runnable runnable)
    {
        handler.post(runnable);
    }

    private Looper getLooper()
    {
        return thread.getLooper();
    }
}
