/*
 * Callback told that a data class write finished, with its error.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

public interface BleWriteCompletionCallback {
    void onComplete(LocalError result, DataClassId id);
}
