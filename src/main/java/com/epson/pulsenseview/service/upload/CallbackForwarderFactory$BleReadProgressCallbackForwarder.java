package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays read progress chunks to the wrapped callback on the worker thread. Queued chunks keep
 * their arrival order.
 */
public class CallbackForwarderFactory$BleReadProgressCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReadProgressCallback>
        implements BleReadProgressCallback {

    public CallbackForwarderFactory$BleReadProgressCallbackForwarder(Handler handler, BleReadProgressCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onProgress(final LocalError error, final DataClassId dataClassId, final byte[] buf, final boolean completed) {
        postHandlerThread(new Runnable(){
            @Override
            public void run() {
                // The same buf array is passed on, not copied. When queued, it is read after
                // onProgress has returned.
                getCallback().onProgress(error, dataClassId, buf, completed);
            }
        });
    }
}
