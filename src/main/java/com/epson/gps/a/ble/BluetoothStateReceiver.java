/*
 * Watches for the adapter turning off and tears down the shared GATT connection, then reports
 * BLUETOOTH_POWERED_OFF to the current error listener. GattManager registers one instance on the
 * main looper. The receiver locks that manager so it does not interleave with GattCallback's
 * synchronized handlers.
 */
package com.epson.gps.a.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.epson.gps.ble.ErrorCode2;

final class BluetoothStateReceiver extends BroadcastReceiver
{
    final GattManager manager;
    BluetoothStateReceiver( final GattManager manager )
    {
        this.manager = manager;
    }

    @Override
    public final void
    onReceive( final Context context, final Intent intent )
    {
        synchronized ( manager )
        {
            if ( BluetoothAdapter.ACTION_STATE_CHANGED.equals( intent.getAction() ) )
            {
                // Reacts only to STATE_TURNING_OFF; a missing extra defaults to STATE_OFF and is
                // ignored.
                if ( intent.getIntExtra( BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF ) == BluetoothAdapter.STATE_TURNING_OFF )
                {
                    // Disable the timeout job in progress
                    if ( manager.timeoutTask != null )
                    {
                        // Cancelling the pending timeout keeps connectCallback from firing for a
                        // link that is going down.
                        manager.timeoutTask.cancel();
                        manager.timeoutTask = null;
                    }

                    if ( GattManager.gatt != null )
                    {
                        // Unless the current state is DISCONNECTING (disconnecting) or DISCONNECTED (disconnected)
                        if ( ( manager.connectionState != BluetoothProfile.STATE_DISCONNECTING ) && ( manager.connectionState != BluetoothProfile.STATE_DISCONNECTED ) )
                        {
                            // The state is set to DISCONNECTED first, so GattManager.disconnect
                            // skips gatt.disconnect() and only closes the GATT and clears the
                            // cached state.
                            manager.connectionState = BluetoothProfile.STATE_DISCONNECTED;

                            manager.disconnect();

                            if ( GattManager.errorCallback != null )
                            {
                                GattManager.errorCallback.onError( ErrorCode2.BLUETOOTH_POWERED_OFF );
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
