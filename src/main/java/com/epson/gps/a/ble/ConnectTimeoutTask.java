/*
 * A timer task that GattCallback schedules 5000 ms after the service is found. When it runs, it
 * clears the manager's timeoutTask and reports the peripheral to connectCallback, unless
 * disconnect or a power-off cancelled it first.
 */
package com.epson.gps.a.ble;

import com.epson.gps.ble.DeviceListener;
import com.epson.gps.ble.PeripheralInfo;

import java.util.TimerTask;

final class ConnectTimeoutTask extends TimerTask {
    final GattManager manager;
    private final DeviceListener connectCallback;
    private final PeripheralInfo peripheral;

    public
    ConnectTimeoutTask ( GattManager manager,  final DeviceListener connectCallback, PeripheralInfo peripheral )
    {
        this.manager = manager;
        this.connectCallback = connectCallback;
        this.peripheral = peripheral;
    }

    @Override
    public final void run()
    {
        this.manager.timeoutTask = null;
        this.connectCallback.onDevice( this.peripheral );
    }
}
