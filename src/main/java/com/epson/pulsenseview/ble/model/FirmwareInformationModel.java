/*
 * Version text: up to 16 ASCII bytes, zero-terminated when shorter.
 */
package com.epson.pulsenseview.ble.model;

public class FirmwareInformationModel extends BleDeviceDataModel {
    public FirmwareInformationModel(byte[] data) {
        super(data, 16);
    }

    public String getVersion() { return string(0, 16); }
}
