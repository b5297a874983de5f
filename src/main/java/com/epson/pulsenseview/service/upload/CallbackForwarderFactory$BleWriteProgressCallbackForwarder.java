package com.epson.pulsenseview.service.upload;

import android.os.Handler;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

/**
 * Relays write progress to the wrapped callback on the worker thread. Queued reports keep the
 * order in which they arrived.
 */
public class CallbackForwarderFactory$BleWriteProgressCallbackForwarder
        extends CallbackForwarderFactory$BaseCallbackForwarder<BleWriteProgressCallback>
        implements BleWriteProgressCallback {

    public CallbackForwarderFactory$BleWriteProgressCallbackForwarder(Handler handler, BleWriteProgressCallback callback) {
        super(handler, callback);
    }

    @Override
    public void onProgress(final LocalError error, final DataClassId dataClassId, final int packetSequenceNo, final boolean completed) {
        postHandlerThread(new Runnable(){
            @Override
            public void run() {
                // packetSequenceNo and completed are captured as values when the Runnable is
                // created, so they are fixed at call time.
                getCallback().onProgress(error, dataClassId, packetSequenceNo, completed);
            }
        });
    }
}
