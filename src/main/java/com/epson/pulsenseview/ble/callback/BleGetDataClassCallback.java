package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Collects the chunks of one data class read and hands the whole body over once, when the read
 * ends or fails (then with a null buffer).
 */
public abstract class BleGetDataClassCallback implements BleReadProgressCallback {
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    public abstract void onComplete(ByteBuffer buffer, LocalError localError);

    @Override
    public void onProgress(LocalError error, DataClassId dataClassId, byte[] data, boolean isEnd) {
        if (!error.isSuccess()) {
            onComplete(null, error);
            return;
        }
        if (data != null) {
            body.write(data, 0, data.length);
        }
        if (isEnd) {
            onComplete(ByteBuffer.wrap(body.toByteArray()), error);
        }
    }
}
