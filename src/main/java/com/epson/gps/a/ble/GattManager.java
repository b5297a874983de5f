/*
 * Holds the single GATT connection and its protocol state in static fields, shared by BleScanner,
 * GattCallback and BluetoothStateReceiver. It writes commands, data and acknowledgements to the
 * cached characteristics. Each write stores its listeners in static fields before calling
 * writeCharacteristic, because the result arrives later in GattCallback. GattCallback picks the
 * listener from the characteristic UUID, protocolState and txState. Only one listener of each kind
 * is held, so a new write replaces the previous caller's. disconnect closes the GATT and clears
 * the device, the characteristics and protocolState.
 */
package com.epson.gps.a.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.DeviceListener;
import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.connection.PacketListener;

public final class GattManager
{
    final Context context;
    static BluetoothGatt gatt;
    static BluetoothDevice device;
    /**
     * Callers set it through setState, and disconnect resets it to 0. GattCallback branches on 0,
     * 1, 32 and 33.
     */
    static byte protocolState;
    /**
     * sendModeCommand sets 1, and the other writes set 0 once queued. GattCallback uses it to
     * choose which error a failed write reports.
     */
    static int writeState;
    /**
     * The second payload that GattCallback writes to the data characteristic after a command write
     * succeeds.
     */
    byte[] pendingData;

    // Callback for receiving data
    static PacketListener dataCallback;

    // Callback for notifying completion
    static CompletionListener ackCallback;
    private static CompletionListener resultCallback;
    static CompletionListener writeCallback;

    // Callback for error notification
    static ErrorListener errorCallback;

    // Connect Peripheral
    static PeripheralInfo peripheral;
    /**
     * One callback per manager, created with it and passed to connectGatt by BleScanner.connect.
     */
    final BluetoothGattCallback gattCallback = new GattCallback( this );
    DeviceListener connectCallback;
    /**
     * Non-null while the post-discovery timeout is pending; disconnect and the power-off receiver
     * cancel it and set it to null.
     */
    ConnectTimeoutTask timeoutTask;
    /**
     * Updated by BleScanner.connect and GattCallback. disconnect reads it to skip gatt.disconnect
     * when the link is already down or going down.
     */
    public int connectionState;

    static BluetoothGattCharacteristic controlCharacteristic;
    static BluetoothGattCharacteristic commandCharacteristic;
    static BluetoothGattCharacteristic dataCharacteristic;
    static BluetoothGattCharacteristic ackCharacteristic;

    /**
     * Set to 1 by writeCommand and writeDataStream here. Set to 0 by BleScanner.writeDataStream or
     * by a 0xaa value on characteristic 21. Combined with protocolState 33, it selects the
     * direct-completion branches in GattCallback.
     */
    static byte                                txState;

    public
    GattManager( final Context context )
    {
        this.context    = context;
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        protocolState   = 0;
        writeState      = 0;
        txState         = 0x00;

        final IntentFilter filter = new IntentFilter();
        filter.addAction( BluetoothAdapter.ACTION_STATE_CHANGED );
        // Registered with the context passed in, and its events are delivered on the main looper.
        context.registerReceiver( new BluetoothStateReceiver( this ), filter, null, new Handler( Looper.getMainLooper() ) );

        timeoutTask = null;
    }

    /**
     * Writes a fixed one-byte value to the control characteristic, and GattCallback completes
     * ackCallback when that write succeeds. writeState stays 1 only if the write was queued. If
     * the stack refuses the write, writeState goes back to 0 and no error listener is called.
     */
    public static void
    sendModeCommand( final CompletionListener ackCallback, final ErrorListener errorCallback )
    {

        if ( ( controlCharacteristic == null ) || !( controlCharacteristic instanceof BluetoothGattCharacteristic ) )
        {
            errorCallback.onError( ErrorCode2.PERIPHERAL_NOT_CONNECTED );
            return;
        }

        controlCharacteristic.setValue( new byte[]{0x08} );

        // The callbacks are stored before the write is queued. GattCallback reads them when
        // the write completes.
        GattManager.writeCallback = ackCallback;
        GattManager.errorCallback = errorCallback;
        GattManager.writeState = 1;

        if( !gatt.writeCharacteristic( controlCharacteristic ) )
        {
            GattManager.writeState = 0;
        }
    }

    /**
     * Cancels the timeout. It disconnects only when the link is neither down nor going down, then
     * closes the GATT and clears the device, every cached characteristic and protocolState.
     * Without a GATT, only the device is cleared. connectionState and the listeners are left
     * unchanged.
     */
    public final void
    disconnect()
    {
        if ( timeoutTask != null )
        {
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if ( gatt != null )
        {
            // If the current state is DISCONNECTING (disconnecting) or
            // DISCONNECTED (disconnected)
            if ( (  connectionState == BluetoothProfile.STATE_DISCONNECTING)
              || (	connectionState == BluetoothProfile.STATE_DISCONNECTED) )
            {
                // Do nothing.
            }
            else
            {
                gatt.disconnect();
            }


            if ( gatt != null )
            {
                gatt.close();
                gatt = null;
            }

            device = null;
            controlCharacteristic = null;
            commandCharacteristic = null;
            dataCharacteristic = null;
            ackCharacteristic = null;
            protocolState = 0;
        } else {
            device = null;
        }
    }

    /**
     * A single-step command write. Because txState is set to 1, in protocol state 33 GattCallback
     * completes callback as soon as the command write succeeds, without writing pendingData.
     */
    public static void
    writeCommand( final byte[] txData, final CompletionListener callback, final ErrorListener errorCallback )
    {
        if ( ( commandCharacteristic == null ) || !( commandCharacteristic instanceof BluetoothGattCharacteristic ) )
        {
            errorCallback.onError( ErrorCode2.PERIPHERAL_NOT_CONNECTED );
            return;
        }

        txState = 0x01;

        commandCharacteristic.setValue( txData );

        GattManager.writeCallback = callback;
        GattManager.errorCallback = errorCallback;

        if( gatt.writeCharacteristic( commandCharacteristic ) )
        {
            GattManager.writeState = 0;
        }
        else
        {
            errorCallback.onError( ErrorCode2.SDK_INTERNAL_STATE_ERROR );
        }
    }

    /**
     * Writes straight to the data characteristic with txState 1. In state 33, GattCallback passes
     * a one-byte packet to callback when the write completes, and values arriving on
     * characteristic 21 reach the same listener.
     */
    public static void
    writeDataStream( final byte[] txData, final PacketListener callback, final ErrorListener errorCallback )
    {
        if ( ( dataCharacteristic == null ) || !( dataCharacteristic instanceof BluetoothGattCharacteristic ) )
        {
            errorCallback.onError( ErrorCode2.PERIPHERAL_NOT_CONNECTED );
            return;
        }

        txState = 0x01;

        dataCharacteristic.setValue( txData );

        GattManager.dataCallback = callback;
        GattManager.errorCallback = errorCallback;

        if( gatt.writeCharacteristic( dataCharacteristic ) )
        {
            GattManager.writeState = 0;
        }
        else
        {
            errorCallback.onError( ErrorCode2.SDK_INTERNAL_STATE_ERROR );
        }
    }

    /**
     * Writes a fixed one-byte acknowledgement without changing any listener; when it completes,
     * GattCallback calls ackCallback if one is set. Before discovery, it returns without doing
     * anything.
     */
    public static void
    sendAck()
    {
        if ( ( ackCharacteristic == null ) || !( ackCharacteristic instanceof BluetoothGattCharacteristic ) )
        {
            return;
        }

        ackCharacteristic.setValue( new byte[]{(byte)0xaa} );

        if( gatt.writeCharacteristic( ackCharacteristic ) )
        {
            GattManager.writeState = 0;
        }
   }

    /**
     * Same as sendAck, but the caller chooses the byte.
     */
    public static void
    sendAckValue( final byte value )
    {
        if ( ( ackCharacteristic == null ) || !( ackCharacteristic instanceof BluetoothGattCharacteristic ) )
        {
            return;
        }

        ackCharacteristic.setValue( new byte[]{value} );

        if( gatt.writeCharacteristic( ackCharacteristic ) )
        {
            GattManager.writeState = 0;
        }
   }

    public static BluetoothDevice getDevice( ){ return device; }
    /**
     * Set this before writing, because GattCallback reads it when the reply arrives.
     */
    public static void setState( byte state ) { GattManager.protocolState = state; }
    public static void setAckCallback( CompletionListener callback ) { ackCallback = callback; }
    public static void setResultCallback( CompletionListener callback ) { resultCallback = callback; }
    public static void setDataCallback( PacketListener callback ) { dataCallback = callback; }
    public static void setErrorCallback( ErrorListener callback ) { errorCallback = callback; }
    public static PeripheralInfo getPeripheral(){ return peripheral; }
    public static void clearErrorCallback() { errorCallback = null; }
}
