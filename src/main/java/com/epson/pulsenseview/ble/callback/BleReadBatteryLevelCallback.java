/*
 * Callback handed the battery level read, with its error.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.constant.LocalError;

public interface BleReadBatteryLevelCallback {
    void onRead(LocalError error, int level);
}
