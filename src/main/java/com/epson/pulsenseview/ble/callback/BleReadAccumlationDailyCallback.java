/*
 * Callback handed the three raw byte arrays of a daily accumulation read.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.constant.LocalError;

public interface BleReadAccumlationDailyCallback {
    void onRead(LocalError error, byte[] activityData, byte[] exerciseData, byte[] zoneData);
}
