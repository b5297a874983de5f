package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$WorkoutCallback;
import com.epson.pulsenseview.ble.model.WorkoutModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays workout read results to the wrapped callback on the worker thread. A null wrapped
 * callback drops the result.
 */
public class CallbackForwarderFactory$WorkoutCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$WorkoutCallback>
        implements BleReader$WorkoutCallback {

    public CallbackForwarderFactory$WorkoutCallbackForwarder(Handler handler, BleReader$WorkoutCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final WorkoutModel model) {
        postHandlerThread(new Runnable(){
            @Override
            public void run() {
                // The model reference is handed over unchanged and is read after this method
                // returns when queued.
                getCallback().onReadComplete(error, dataClassId, model);
            }
        });
    }
}
