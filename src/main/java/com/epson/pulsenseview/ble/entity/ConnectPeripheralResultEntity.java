/*
 * Holds, in final fields, the peripheral a connect attempt concerned and the local error it ended
 * with; BleConnectCallback delivers it.
 */
package com.epson.pulsenseview.ble.entity;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

public class ConnectPeripheralResultEntity {
    private final Peripheral peripheral;
    private final LocalError localError;

    public ConnectPeripheralResultEntity(Peripheral peripheral, LocalError localError) {
        this.peripheral = peripheral;
        this.localError = localError;
    }

    public Peripheral getPeripheral() {
        return peripheral;
    }

    public LocalError getLocalError() {
        return localError;
    }
}
