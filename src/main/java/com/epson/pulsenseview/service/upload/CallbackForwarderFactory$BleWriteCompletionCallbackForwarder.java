package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays write completion to the wrapped callback on the worker thread, or inline when no worker
 * handler was set.
 */
public class CallbackForwarderFactory$BleWriteCompletionCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleWriteCompletionCallback>
        implements BleWriteCompletionCallback {

    public CallbackForwarderFactory$BleWriteCompletionCallbackForwarder(Handler handler, BleWriteCompletionCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onComplete(final LocalError error, final DataClassId dataClassId) {
        postHandlerThread(new Runnable(){
            @Override
            public void run() {
                // Both error and dataClassId are delivered exactly as received. A null wrapped
                // callback means nothing is called.
                getCallback().onComplete(error, dataClassId);
            }
        });
    }
}
