/*
 * Callback handed a PeripheralInfo; PeripheralController.connect stores the caller's instance as
 * deviceCallback.
 */
package com.epson.gps.ble;

public interface DeviceListener {
    void onDevice(PeripheralInfo peripheral);
}
