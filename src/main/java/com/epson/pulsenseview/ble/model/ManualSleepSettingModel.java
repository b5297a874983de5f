/*
 * Write-only start and end times, 3 bytes each at offsets 0 and 3, in a 16-byte block.
 */
package com.epson.pulsenseview.ble.model;

import com.epson.pulsenseview.ble.utility.SimpleTime;

public class ManualSleepSettingModel extends BleDeviceDataModel {
    public ManualSleepSettingModel(byte[] data) {
        super(data, 16);
    }

    public void setStartTime(SimpleTime time) { putTime(0, time); }
    public void setEndTime(SimpleTime time) { putTime(3, time); }
}
