/*
 * Handles GATT events for the single connection held in GattManager's static fields. On connect it
 * starts service discovery. On discovery it caches the working characteristics in GattManager,
 * writes the notification and indication descriptors one at a time, and schedules the connect
 * timeout. Write completions and incoming values are routed by characteristic UUID,
 * GattManager.protocolState and txState to the listeners stored by GattManager and BleScanner. The
 * discovery, write, change and descriptor handlers lock the manager; connection changes do not.
 */
package com.epson.gps.a.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.epson.gps.ble.ErrorCode2;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.UUID;

final class GattCallback extends BluetoothGattCallback {
    /**
     * Every characteristic below is looked up inside this one service. The routing methods compare
     * UUID strings case-insensitively.
     */
    private static final String SERVICE_UUID = "b5a60000-2ed3-e993-896b-cceb986f8d73";

    private static final String CHARACTERISTIC_UUID_10 = "b5a60010-2ed3-e993-896b-cceb986f8d73";
    private static final String CHARACTERISTIC_UUID_11 = "b5a60011-2ed3-e993-896b-cceb986f8d73";
    private static final String CHARACTERISTIC_UUID_12 = "b5a60012-2ed3-e993-896b-cceb986f8d73";

    private static final String CHARACTERISTIC_UUID_20 = "b5a60020-2ed3-e993-896b-cceb986f8d73";
    private static final String CHARACTERISTIC_UUID_21 = "b5a60021-2ed3-e993-896b-cceb986f8d73";
    private static final String CHARACTERISTIC_UUID_22 = "b5a60022-2ed3-e993-896b-cceb986f8d73";

    private static final String CHARACTERISTIC_UUID_30 = "b5a60030-2ed3-e993-896b-cceb986f8d73";

    final GattManager manager;

    // Descriptor writes waiting for the previous one to complete.
    private final Queue<BluetoothGattDescriptor> pendingDescriptors = new LinkedList<BluetoothGattDescriptor>();

    GattCallback( final GattManager manager )
    {
        this.manager = manager;
    }

    /**
     * On CONNECTED, starts discovery on the static GattManager.gatt. On DISCONNECTED, broadcasts a
     * disconnect intent and tears down through manager.disconnect; since the state is already
     * DISCONNECTED, that only closes the GATT. It then reports BLUETOOTH_POWERED_OFF if the
     * adapter is off, otherwise DISCONNECT_PERIPHERAL. Other states, such as CONNECTING, change
     * nothing.
     */
    @Override
    public final void
    onConnectionStateChange( final BluetoothGatt gatt, final int status, final int newState )
    {
        if ( newState == BluetoothProfile.STATE_CONNECTED )
        {
            manager.connectionState = newState;
            GattManager.gatt.discoverServices();
        }
        else if ( newState == BluetoothProfile.STATE_DISCONNECTED )
        {
            manager.connectionState = newState;

            Intent intent = new Intent( "com.epson.gps.wellnesscommunication.WCWellnessCommunicationDidDisconnectPeripheral" );
            manager.context.sendBroadcast(intent);

            manager.disconnect();

            if ( GattManager.errorCallback != null )
            {
                if ( !BleScanner.isBluetoothEnabled() )
                {
                    GattManager.errorCallback.onError( ErrorCode2.BLUETOOTH_POWERED_OFF );
                    return;
                }
                else
                {
                    GattManager.errorCallback.onError( ErrorCode2.DISCONNECT_PERIPHERAL );
                }
            }
        }
    }

    /**
     * Only a successful status is handled; any other status produces no callback. If no service
     * has the expected UUID, SERVICE_NOT_FOUND goes to errorCallback and the link is torn down.
     */
    @Override
    public final void
    onServicesDiscovered( final BluetoothGatt gatt, final int status )
    {
        synchronized ( manager )
        {
            if ( status == BluetoothGatt.GATT_SUCCESS )
            {
                // Cleared first so a rediscovery after a reconnect does not replay descriptors
                // left over from an earlier round.
                pendingDescriptors.clear();
                boolean foundService = false;
                // Searching for service UUID
                for ( final BluetoothGattService service : gatt.getServices() )
                {
                    if ( ( service == null ) || ( service.getUuid() == null ) || !SERVICE_UUID.equalsIgnoreCase( service.getUuid().toString() ) )
                    {
                        continue;
                    }

                    BluetoothGattCharacteristic characteristic;
                    BluetoothGattDescriptor     descriptor;

                    // Re-read on each discovery, so after a reconnect the write methods use the
                    // new objects; a characteristic that is missing leaves its field null.
                    GattManager.controlCharacteristic = service.getCharacteristic( UUID.fromString( "b5a60030-2ed3-e993-896b-cceb986f8d73" ) );
                    GattManager.commandCharacteristic = service.getCharacteristic( UUID.fromString( "b5a60020-2ed3-e993-896b-cceb986f8d73" ) );
                    GattManager.dataCharacteristic    = service.getCharacteristic( UUID.fromString( "b5a60022-2ed3-e993-896b-cceb986f8d73" ) );
                    GattManager.ackCharacteristic     = service.getCharacteristic( UUID.fromString( "b5a60011-2ed3-e993-896b-cceb986f8d73" ) );
                    // setCharacteristicNotification only enables delivery on the phone; the queued
                    // descriptor write asks the peripheral to send. The queue order is
                    // CHARACTERISTIC_UUID_12 with notifications, then _10, _21 and one more
                    // characteristic with indications.
                    characteristic = service.getCharacteristic( UUID.fromString( CHARACTERISTIC_UUID_12 ) );
                    if ( characteristic != null )
                    {
                        gatt.setCharacteristicNotification( characteristic, true );
                        descriptor = characteristic.getDescriptor( UUID.fromString( DescriptorUuids.descriptorUuid ) );
                        descriptor.setValue( BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE );
                        pendingDescriptors.add( descriptor );
                    }

                    characteristic = service.getCharacteristic( UUID.fromString( CHARACTERISTIC_UUID_10 ) );
                    if ( characteristic != null )
                    {
                        gatt.setCharacteristicNotification( characteristic, true );
                        descriptor = characteristic.getDescriptor( UUID.fromString( DescriptorUuids.descriptorUuid ) );
                        descriptor.setValue( BluetoothGattDescriptor.ENABLE_INDICATION_VALUE );
                        pendingDescriptors.add( descriptor );
                    }

                    characteristic = service.getCharacteristic( UUID.fromString( CHARACTERISTIC_UUID_21 ) );
                    if ( characteristic != null )
                    {
                        gatt.setCharacteristicNotification( characteristic, true );
                        descriptor = characteristic.getDescriptor( UUID.fromString( DescriptorUuids.descriptorUuid ) );
                        descriptor.setValue( BluetoothGattDescriptor.ENABLE_INDICATION_VALUE );
                        pendingDescriptors.add( descriptor );
                    }

                    characteristic = service.getCharacteristic( UUID.fromString( "b5a60031-2ed3-e993-896b-cceb986f8d73" ) );
                    if ( characteristic != null )
                    {
                        gatt.setCharacteristicNotification( characteristic, true );
                        descriptor = characteristic.getDescriptor( UUID.fromString( DescriptorUuids.descriptorUuid ) );
                        descriptor.setValue( BluetoothGattDescriptor.ENABLE_INDICATION_VALUE );
                        pendingDescriptors.add( descriptor );
                    }

                    // Only one descriptor write may be outstanding; the rest follow in onDescriptorWrite.
                    BluetoothGattDescriptor firstDescriptor = pendingDescriptors.poll();
                    if ( firstDescriptor != null )
                    {
                        gatt.writeDescriptor( firstDescriptor );
                    }
                    foundService = true;
                    // connectCallback is called by ConnectTimeoutTask 5000 ms after discovery, not
                    // here. disconnect or a power-off cancels the task before then.
                    manager.timeoutTask = new ConnectTimeoutTask( manager, manager.connectCallback, GattManager.peripheral );
                    new Timer().schedule( manager.timeoutTask, 5000L );
                }
                if ( foundService == false )
                {
                    GattManager.errorCallback.onError( ErrorCode2.SERVICE_NOT_FOUND );
                    manager.disconnect();
                }

            }
        }
    }

    @Override
    public final void
    onReliableWriteCompleted( BluetoothGatt gatt, int status )
    {
    }

    @Override
    public final void
    onReadRemoteRssi( BluetoothGatt gatt, int rssi, int status )
    {
    }


    /**
     * Routes a finished write by UUID. A control write completes writeCallback. A command write
     * either completes writeCallback or continues with pendingData. A data write passes a one-byte
     * packet to dataCallback only in protocol state 33 with txState 1. An ack write completes
     * ackCallback if one is set.
     */
    @Override
    public final void
    onCharacteristicWrite( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status )
    {
        synchronized ( manager )
        {
            if( status == BluetoothGatt.GATT_SUCCESS )
            {
                if ( CHARACTERISTIC_UUID_30.equalsIgnoreCase( characteristic.getUuid().toString() ) )
                {
                    characteristic.getStringValue(0);
                    GattManager.writeCallback.onComplete();
                }
                if ( CHARACTERISTIC_UUID_20.equalsIgnoreCase( characteristic.getUuid().toString() ) )
                {
                    characteristic.getStringValue(0);
                    // For example, GattManager.writeCommand sets txState 1, so in state 33 the
                    // command write alone completes. After BleScanner.writeCommand, or in any
                    // other state, pendingData is written to the data characteristic next.
                    if( (GattManager.protocolState == 33) &&
                        (GattManager.txState == 1 )) {
                        GattManager.writeCallback.onComplete();
                    } else if ( ( GattManager.dataCharacteristic == null ) || !( GattManager.dataCharacteristic instanceof BluetoothGattCharacteristic ) ) {
                        GattManager.device = null;
                        GattManager.errorCallback.onError( ErrorCode2.PERIPHERAL_NOT_CONNECTED );
                    } else {
                        BluetoothGattCharacteristic characteristic2 = GattManager.dataCharacteristic;
                        characteristic2.setValue( manager.pendingData );
                        GattManager.gatt.writeCharacteristic( characteristic2 );
                    }
                }
                if ( CHARACTERISTIC_UUID_22.equalsIgnoreCase( characteristic.getUuid().toString() ) )
                {
                    byte[]  data = characteristic.getValue();
                    new StringBuilder( "data[0] : " ).append( data[ 0 ] );
                    if( (GattManager.protocolState == 33) &&
                        (GattManager.txState == 1 ))
                    {
                        byte[]  rxData = new byte[1];
                        rxData[0] = (byte)0xff;
                        GattManager.dataCallback.onPacketReceived( rxData );
                    }
                }
                if ( CHARACTERISTIC_UUID_11.equalsIgnoreCase( characteristic.getUuid().toString() ) )
                {
                    byte[]  data = characteristic.getValue();
                    new StringBuilder( "data[0] : " ).append( data[ 0 ] );
                    if( GattManager.ackCallback != null )
                    {
                        GattManager.ackCallback.onComplete();
                    }
                }
             }
            else
            {
                characteristic.getStringValue(0);
                if( status == 132 )
                {
                    return;
                }

                // Only sendModeCommand sets writeState 1, so a failed mode command reports
                // COMMAND_ERR_EXECUTION_FAILURE and any other failed write reports
                // DISCONNECT_PERIPHERAL. The GATT itself stays open.
                GattManager.device = null;
                if( GattManager.writeState == 1 )
                {
                    GattManager.errorCallback.onError( ErrorCode2.COMMAND_ERR_EXECUTION_FAILURE );
                }
                else
                {
                    GattManager.errorCallback.onError( ErrorCode2.DISCONNECT_PERIPHERAL );
                }
            }
        }
    }

    /**
     * Dispatches incoming values by UUID. Values on CHARACTERISTIC_UUID_21 reach dataCallback only
     * in protocol state 33 with txState 1. Values on _10 produce no callback. Any UUID not handled
     * here clears the device and reports BLESDK_UNKNOWN_ERROR.
     */
    @Override
    public final void
    onCharacteristicChanged( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic )
    {

        characteristic.getUuid();
        synchronized ( manager )
        {
        if ( CHARACTERISTIC_UUID_21.equalsIgnoreCase( characteristic.getUuid().toString() ) )
        {
            byte[]  data = characteristic.getValue();
            if(  (GattManager.protocolState == 33) &&
                 (GattManager.txState == 1) )
            {
                // A first byte of 0xaa also resets txState to 0, so later command writes continue
                // with pendingData. The cast is needed: uncast, 0xaa is the int 170, which a
                // signed byte holding -86 never equals.
                if( data[ 0 ] == (byte)0xaa )
                {
                    GattManager.txState = 0;
                }
                GattManager.dataCallback.onPacketReceived( data );
            }
         }
        else if ( CHARACTERISTIC_UUID_10.equalsIgnoreCase( characteristic.getUuid().toString() ) )
        {

            byte[]  data = characteristic.getValue();

            new StringBuilder( "size[0] : " ).append( data[ 0 ] );
            new StringBuilder( "size[1] : " ).append( data[ 1 ] );
         }
        else if ( CHARACTERISTIC_UUID_12.equalsIgnoreCase( characteristic.getUuid().toString() ) )
        {
            byte[]  data = characteristic.getValue();

            new StringBuilder( "data[0] : " ).append( data[ 0 ] );
            // In states 0 and 1, completes writeCallback and acknowledges with sendAck; state 1
            // also drops errorCallback. In states 32 and 33, the raw value goes to dataCallback.
            // Any other state clears the device, reports SDK_INTERNAL_STATE_ERROR and still sends
            // the ack.
            if( GattManager.protocolState == 0 )
            {
                GattManager.writeCallback.onComplete();
                GattManager.sendAck();
            }
            else if( GattManager.protocolState == 1 )
            {
                GattManager.writeCallback.onComplete();
                GattManager.sendAck();
                GattManager.errorCallback = null;
            }
            else if( GattManager.protocolState == 32 )
            {
                GattManager.dataCallback.onPacketReceived( data );
            }
            else if( GattManager.protocolState == 33 )
            {
                GattManager.dataCallback.onPacketReceived( data );
            }
            else
            {
                GattManager.device = null;
                GattManager.errorCallback.onError( ErrorCode2.SDK_INTERNAL_STATE_ERROR );
                GattManager.sendAck();
            }
        }
        else
        {
            GattManager.device = null;
            GattManager.errorCallback.onError( ErrorCode2.BLESDK_UNKNOWN_ERROR );
        }
        }
    }

    @Override
    public final void
    onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status )
    {
        synchronized ( manager )
        {
        }
    }

    /**
     * Only in states 32 and 33 does a descriptor write complete writeCallback. Any non-success
     * status is reported as SERVICE_NOT_FOUND instead.
     */
    @Override
    public final void
    onDescriptorWrite( BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {

        synchronized ( manager )
        {
            // Each completion sends the next queued descriptor, so only one descriptor write is in
            // flight at a time. The status check and callbacks apply only to the last write in the
            // queue; the statuses of the writes before it are not examined.
            BluetoothGattDescriptor nextDescriptor = pendingDescriptors.poll();
            if ( nextDescriptor != null )
            {
                gatt.writeDescriptor( nextDescriptor );
                return;
            }

            if(GattManager.protocolState == 32 ||
               GattManager.protocolState == 33)
            {
                if(status != BluetoothGatt.GATT_SUCCESS)
                {
                    GattManager.errorCallback.onError( ErrorCode2.SERVICE_NOT_FOUND );
                }
                else
                {
                    GattManager.writeCallback.onComplete();
                }
            }
        }
    }

    @Override
    public final void
    onDescriptorRead( BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
    }
}
