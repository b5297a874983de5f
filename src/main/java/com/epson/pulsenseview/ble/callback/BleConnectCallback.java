/*
 * Callback handed the peripheral and error of a connect attempt.
 */
package com.epson.pulsenseview.ble.callback;

import com.epson.pulsenseview.ble.entity.ConnectPeripheralResultEntity;

public interface BleConnectCallback {
    void onConnect(ConnectPeripheralResultEntity result);
}
