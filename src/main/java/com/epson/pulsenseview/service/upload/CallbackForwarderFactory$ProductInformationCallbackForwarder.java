package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$ProductInformationCallback;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays product information read results to the wrapped callback on the worker thread. A null
 * wrapped callback drops the result.
 */
public class CallbackForwarderFactory$ProductInformationCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$ProductInformationCallback>
        implements BleReader$ProductInformationCallback {

    public CallbackForwarderFactory$ProductInformationCallbackForwarder(Handler handler, BleReader$ProductInformationCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final ProductInformationModel model) {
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
