package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$TargetCallback;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays target read results to the wrapped callback on the worker thread. A null wrapped callback
 * drops the result.
 */
public class CallbackForwarderFactory$TargetCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$TargetCallback>
        implements BleReader$TargetCallback {

    public CallbackForwarderFactory$TargetCallbackForwarder(Handler handler, BleReader$TargetCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final TargetModel model) {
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
