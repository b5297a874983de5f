package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$HardwareInformationCallback;
import com.epson.pulsenseview.ble.model.HardwareInformationModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays hardware information read results to the wrapped callback on the worker thread, or inline
 * when no worker handler was set.
 */
public class CallbackForwarderFactory$HardwareInformationCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$HardwareInformationCallback>
        implements BleReader$HardwareInformationCallback {

    public CallbackForwarderFactory$HardwareInformationCallbackForwarder(Handler handler, BleReader$HardwareInformationCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final HardwareInformationModel model) {
        postHandlerThread(new Runnable(){
            @Override
            public void run() {
                // The model reference is handed over unchanged. When queued, it is read after
                // onReadComplete has returned.
                getCallback().onReadComplete(error, dataClassId, model);
            }
        });
    }
}
