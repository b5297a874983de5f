/*
 * Pairs an Android BluetoothDevice with a name; device may be null, which ConnectFailureListener
 * reads as the peripheral not being found.
 */
package com.epson.gps.ble;

import android.bluetooth.BluetoothDevice;

public final class PeripheralInfo {
    public BluetoothDevice device;
    public final String name;

    public PeripheralInfo(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }
}
