package com.epson.gps.sportsmonitor.ui;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;

/**
 * Like DeviceDataCallback, plus the supported-model flag computed by DeviceLoaderCallback. Any
 * packet may be null.
 */
public interface DeviceLoadCallback
{
    /**
     * Called when loading of device data has finished
     *
     * @param status   device status information
     * @param config   device configuration data
     * @param settings the product name data
     * @param known    true if the configuration belongs to a supported model
     */
    void onLoaded( FirmwareInfoPacket status, DeviceInfoPacket config, ProductNamePacket settings, boolean known );
}
