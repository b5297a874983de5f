package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays size query results to the wrapped callback on the worker thread, or inline when no worker
 * handler was set.
 */
public class CallbackForwarderFactory$BleGetSizeCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleGetSizeCallback>
        implements BleGetSizeCallback {

    public CallbackForwarderFactory$BleGetSizeCallbackForwarder(Handler handler, BleGetSizeCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onComplete(final LocalError error, final DataClassId dataClassId, final int size) {
        postHandlerThread(new Runnable(){
            @Override
            public void run() {
                // size is captured as a value when the Runnable is created, so it cannot change
                // before delivery.
                getCallback().onComplete(error, dataClassId, size);
            }
        });
    }
}
