package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$SystemSettingCallback;
import com.epson.pulsenseview.ble.model.SystemSettingModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays system setting read results to the wrapped callback on the worker thread. A null wrapped
 * callback drops the result.
 */
public class CallbackForwarderFactory$SystemSettingCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$SystemSettingCallback>
        implements BleReader$SystemSettingCallback {

    public CallbackForwarderFactory$SystemSettingCallbackForwarder(Handler handler, BleReader$SystemSettingCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final SystemSettingModel model) {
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
