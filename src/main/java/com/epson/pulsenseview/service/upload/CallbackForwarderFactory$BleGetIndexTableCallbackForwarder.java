package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

import java.util.List;

/**
 * Relays index table results to the wrapped callback on the worker thread. A null wrapped callback
 * drops the result.
 */
public class CallbackForwarderFactory$BleGetIndexTableCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleGetIndexTableCallback>
        implements BleGetIndexTableCallback {

    public CallbackForwarderFactory$BleGetIndexTableCallbackForwarder(Handler handler, BleGetIndexTableCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onComplete(final LocalError error, final DataClassId dataClassId, final List<Integer> indexList) {
        postHandlerThread(new Runnable(){
            @Override
            public void run() {
                // The list is passed on without copying. When queued, it is read after onComplete
                // has returned.
                getCallback().onComplete(error, dataClassId, indexList);
            }
        });
    }
}
