/*
 * Write progress callback: it receives a progress value and a completed flag for each step.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

public interface BleWriteProgressCallback {
    void onProgress(LocalError error, DataClassId id, int progress, boolean completed);
}
