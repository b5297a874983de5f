package com.epson.pulsenseview.service.upload;

import android.os.Handler;
import android.os.Looper;

import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * コールバック中継ベースクラス.
 */
abstract class CallbackForwarderFactory$BaseCallbackForwarder<T> {

    private T callback;
    private Handler handler;

    public CallbackForwarderFactory$BaseCallbackForwarder(Handler handler, T callback) {
        this.handler = handler;
        this.callback = callback;
        // The "begin" lap marks when the request is made. postHandlerThread logs the matching
        // "end" lap when the result arrives.
        TimeMeasurementHelper.lap("CallbackForwarderFactory", "begin " + getClass().getSimpleName());
    }

    protected final T getCallback() {
        return callback;
    }

    /**
     * コールバック実行をワーカースレッドに引き渡す.
     *
     * @param action 実行するコールバック.
     */
    protected void postHandlerThread(Runnable action) {
        TimeMeasurementHelper.lap("CallbackForwarderFactory", "end " + getClass().getSimpleName());
        // Runs the callback inline when there is no worker or the result already arrives on the
        // worker looper. Otherwise it is queued. A null callback is never invoked.
        if (handler != null && handler.getLooper() != Looper.myLooper()) {
            if (this.getCallback() != null) {
                handler.post(action);
            }
        } else {
            if (this.getCallback() != null) {
                action.run();
            }
        }
    }
}
