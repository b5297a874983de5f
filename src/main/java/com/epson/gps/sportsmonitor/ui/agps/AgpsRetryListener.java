/*
 * Position listener used while the downloaded AGPS data is written to the device. Like
 * AgpsDataListener, it passes every result to the fragment's showAgpsData, which shows it as an
 * error dialog.
 */
package com.epson.gps.sportsmonitor.ui.agps;

import com.epson.gps.ble.BleCallbacks;
import com.epson.gps.common.device.PositionListener;

final class AgpsRetryListener implements PositionListener
{
    final AgpsUpdateFragment fragment;
    AgpsRetryListener( final AgpsUpdateFragment fragment )
    {
        this.fragment=fragment;
    }


    @Override
    public final void onResult(BleCallbacks result)
    {
        this.fragment.showAgpsData(result);
    }

}
