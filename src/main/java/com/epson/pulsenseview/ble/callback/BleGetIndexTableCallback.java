/*
 * Callback handed the error, data class and list of index entries read from the device.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;

import java.util.List;

public interface BleGetIndexTableCallback {
    void onComplete(LocalError result, DataClassId id, List<Integer> indexTable);
}
