/*
 * Callback reporting only the local error of a finished BLE operation.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.constant.LocalError;

public interface BleCompletionCallback {
    void onComplete(LocalError result);
}
