/*
 * Fragment that requests the same three device records as ConnectedActivityBase.loadData, but
 * through the inherited appState; DeviceLoaderCallback fills the public packet fields and reports
 * them together with a supported-model flag.
 */
package com.epson.gps.sportsmonitor.ui;

import android.os.Looper;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.common.device.ListListener;
import com.epson.gps.common.device.PositionListener;

public class DeviceLoader extends BaseFragment2
{
    public FirmwareInfoPacket deviceStatus;
    public DeviceInfoPacket deviceConfig;
    public ProductNamePacket deviceSettings;

    public final void load( DeviceLoadCallback callback, PositionListener onPositionChanged )
    {
        ListListener responseCallback = new DeviceLoaderCallback( this, callback );

        int[] deviceRequest =
                {
                        4608,
                        4352,
                        4864,
                };

        int[] deviceIds =
                {
                        0, 0, 0
                };

        // The final false keeps fullLoad off, and unlike the three-argument loadData there is no
        // parameter to turn it on.
        appState.addListRequest(
                responseCallback,
                null,
                onPositionChanged,
                Looper.myLooper(),
                deviceRequest,
                deviceIds,
                false );
    }
}
