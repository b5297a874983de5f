/*
 * Chunked read callback: it is called once for each received piece of a data class, and isEnd
 * marks the last piece.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

public interface BleReadProgressCallback {
    void onProgress(LocalError error, DataClassId dataClassId, byte[] data, boolean isEnd);
}
