package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;

/**
 * Receives the three packets loaded by ConnectedActivityBase.loadData. Any of them may be null if
 * absent from the response.
 */
public interface DeviceDataCallback
{
    /**
     * Called when loading of device data has finished
     *
     * @param status   device status information
     * @param config   device configuration data
     * @param settings the product name data
     */
    void onLoaded( FirmwareInfoPacket status, DeviceInfoPacket config, ProductNamePacket settings );
}
