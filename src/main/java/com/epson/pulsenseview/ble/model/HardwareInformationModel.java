/*
 * Serial number, read from the first 16 bytes of a 32-byte block.
 */
package com.epson.pulsenseview.ble.model;

public class HardwareInformationModel extends BleDeviceDataModel {
    public HardwareInformationModel(byte[] data) {
        super(data, 32);
    }

    public String getSerialNumber() { return string(0, 16); }
}
