package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader$BioInformationCallback;
import com.epson.pulsenseview.ble.model.BioInformationModel;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays bio information read results to the wrapped callback on the worker thread. A null wrapped
 * callback drops the result silently.
 */
public class CallbackForwarderFactory$BioInformationCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleReader$BioInformationCallback>
        implements BleReader$BioInformationCallback {

    public CallbackForwarderFactory$BioInformationCallbackForwarder(Handler handler, BleReader$BioInformationCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onReadComplete(final LocalError error, final DataClassId dataClassId, final BioInformationModel model) {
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
