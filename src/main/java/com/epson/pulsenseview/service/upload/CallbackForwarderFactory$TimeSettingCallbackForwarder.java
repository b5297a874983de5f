package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$TimeSettingCallback;
import com.epson.pulsenseview.ble.model.TimeSettingModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays time setting read results to the wrapped callback on the worker thread. A null wrapped
 * callback drops the result.
 */
public class CallbackForwarderFactory$TimeSettingCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$TimeSettingCallback>
        implements BleReader$TimeSettingCallback {

    public CallbackForwarderFactory$TimeSettingCallbackForwarder(Handler handler, BleReader$TimeSettingCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final TimeSettingModel model) {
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
