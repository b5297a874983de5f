/*
 * Position listener used while device information is loaded. It passes every result it receives to
 * the fragment's showAgpsData, which always shows it as an error dialog.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;

final class AgpsDataListener implements PositionListener
{
    final AgpsUpdateFragment fragment;
    AgpsDataListener( final AgpsUpdateFragment fragment )
    {
        this.fragment=fragment;
    }


    @Override
    public final void onResult(BleCallbacks result)
    {
        this.fragment.showAgpsData(result);
    }

}
