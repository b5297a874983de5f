package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$PhysicalFitnessCallback;
import com.epson.pulsenseview.ble.model.PhysicalFitnessModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays physical fitness read results to the wrapped callback on the worker thread. A null
 * wrapped callback drops the result silently.
 */
public class CallbackForwarderFactory$PhysicalFitnessCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$PhysicalFitnessCallback>
        implements BleReader$PhysicalFitnessCallback {

    public CallbackForwarderFactory$PhysicalFitnessCallbackForwarder(Handler handler, BleReader$PhysicalFitnessCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final PhysicalFitnessModel model) {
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
