package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$EventMarkerCallback;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays event marker read results to the wrapped callback on the worker thread. A null wrapped
 * callback drops the result silently.
 */
public class CallbackForwarderFactory$EventMarkerCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$EventMarkerCallback>
        implements BleReader$EventMarkerCallback {

    public CallbackForwarderFactory$EventMarkerCallbackForwarder(Handler handler, BleReader$EventMarkerCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final EventMarkerModel model) {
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
