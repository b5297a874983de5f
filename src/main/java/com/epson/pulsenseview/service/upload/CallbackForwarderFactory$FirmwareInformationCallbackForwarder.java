package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$FirmwareInformationCallback;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays firmware information read results to the wrapped callback on the worker thread, or inline
 * when no worker handler was set.
 */
public class CallbackForwarderFactory$FirmwareInformationCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$FirmwareInformationCallback>
        implements BleReader$FirmwareInformationCallback {

    public CallbackForwarderFactory$FirmwareInformationCallbackForwarder(Handler handler, BleReader$FirmwareInformationCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final FirmwareInformationModel model) {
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
