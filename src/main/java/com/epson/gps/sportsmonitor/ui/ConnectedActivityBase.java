/*
 * Activity base that takes the device communicator from the application once content is ready and
 * can request three device records in a single list request. DeviceResponseCallback decodes the
 * reply into the deviceStatus, deviceConfig and deviceSettings fields and then calls the supplied
 * DeviceDataCallback with them.
 */
package com.epson.gps.sportsmonitor.ui;

import android.os.Bundle;
import android.os.Looper;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.common.device.DeviceCommunicator;
import com.epson.gps.common.device.ListListener;
import com.epson.gps.common.device.PositionListener;
import com.epson.gps.sportsmonitor.ApplicationMain;

/**
 * Activity base that loads the basic device data.
 */
public abstract class ConnectedActivityBase extends DialogHost
{
    public DeviceCommunicator appManager;
    protected FirmwareInfoPacket deviceStatus;
    protected DeviceInfoPacket deviceConfig;
    protected ProductNamePacket deviceSettings;

    @Override
    public void onContentReady( Bundle savedInstanceState )
    {
        super.onContentReady( savedInstanceState );

        // appManager stays null until onContentReady has run, so loadData must not be called
        // before it.
        appManager = ( (ApplicationMain) getApplication() ).communicator;
    }

    protected final void loadData( final DeviceDataCallback callback, PositionListener listener )
    {
        loadData( callback, listener, false );
    }

    protected final void loadData
            ( final DeviceDataCallback callback, PositionListener listener, boolean fullLoad )
    {
        ListListener responseCallback = new DeviceResponseCallback( this, callback );

        // Class ids 4608, 4352 and 4864 are the ones DeviceResponseCallback decodes into
        // ProductNamePacket, FirmwareInfoPacket and DeviceInfoPacket.
        int[] deviceRequest =
                {
                        4608,
                        4352,
                        4864,
                };

        // One id per requested class, matched to deviceRequest by index; all are zero here.
        int[] deviceIds =
                {
                        0, 0, 0
                };

        appManager.addListRequest(
              responseCallback,
              null,
              listener,
              Looper.myLooper(),
              deviceRequest,
              deviceIds,
              fullLoad );
    }

}
