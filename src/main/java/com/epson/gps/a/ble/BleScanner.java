/*
 * Scans for Bluetooth LE peripherals, filters results by service UUID or by a three-character name
 * prefix, and hands each match to a listener with a bundle holding the advertised local name. The
 * constructor caches the system adapter in static fields and creates the single shared
 * GattManager. startScan2 scans through BluetoothLeScanner on API 21 and later, or through the
 * legacy startLeScan API, which calls onLeScan. The static connect opens or reuses
 * GattManager.gatt and stores the listeners that GattCallback later calls. writeCommand and
 * writeDataStream write to the command characteristic and leave a second payload for GattCallback.
 * The scanning flag is static, so all instances share one scan.
 */
package com.epson.gps.a.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;

import com.epson.gps.connection.PacketListener;
import com.epson.gps.ble.CompletionListener;
import com.epson.gps.ble.DeviceListener;
import com.epson.gps.ble.ErrorCode2;
import com.epson.gps.ble.ErrorListener;
import com.epson.gps.ble.PeripheralInfo;
import com.epson.gps.ble.ResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Suppresses warnings for the pre-API-21 LeScanCallback, startLeScan and stopLeScan calls, which
 * this class uses as its fallback scan path.
 */
@SuppressWarnings("deprecation")
public final class BleScanner implements BluetoothAdapter.LeScanCallback
{
    private final Context context;
    /**
     * Receives each matching peripheral from onLeScan; stopScan2 sets it to null, so results
     * arriving after a stop are dropped.
     */
    private       ResponseListener resultListener;
    /**
     * Static, created by the first BleScanner and shared by every later one.
     */
    public static GattManager     gattManager;

    /**
     * Shared by every instance: startScan2 sets it, and stopScan2 or disconnect clears it. While
     * it is set, any further startScan2 fails with SDK_INTERNAL_STATE_ERROR.
     */
    private static boolean                scanning;
    /**
     * isBluetoothEnabled reads this field, so at least one BleScanner must be constructed before
     * that static call.
     */
    public static BluetoothAdapter        bluetoothAdapter;
    private static BluetoothManager       bluetoothManager;
    /**
     * Both are kept so that stopActiveScan stops the same scan that startScan2 began.
     */
    private static BluetoothLeScanner     leScanner;
    private static ScanCallback scanCallback;

    /**
     * LOCALNAME_TYPE is the AD type parseLocalName looks for; the two offsets step over the
     * one-byte length field and the one-byte type field that come before each structure's data.
     */
    private static int LOCALNAME_TYPE = 0x08;
    private static int typeOffset = 1;
    private static int lengthOffset = 1;
    // Status
    public int status;

    /**
     * A null value means no filter of that kind; startScan2 decides this from the first element of
     * each array it is given.
     */
    String[] uuidFilter = null;
    String[] nameFilter = null;

    /**
     * Read once from PackageManager at construction; without this feature startScan2 reports
     * BLUETOOTH_UNSUPPORTED.
     */
    private final boolean bleSupported;

    public BleScanner( final Context context )
    {
        this.context = context;
        this.status  = 0;

        // Both fields are static, so every construction refreshes the adapter that the static
        // helpers use.
        bluetoothManager = (BluetoothManager)this.context.getSystemService( Context.BLUETOOTH_SERVICE );
        bluetoothAdapter = bluetoothManager.getAdapter();

        final PackageManager packageManager
                = this.context.getPackageManager();
                bleSupported = packageManager.hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE );

        // Only the first instance creates the manager. It is given the application context, so the
        // receiver it registers is tied to that context rather than to the caller's.
        if ( gattManager == null )
        {
            gattManager  = new GattManager( context.getApplicationContext() );
        }
    }

    /**
     * The checks run in order: no adapter or no BLE feature, adapter off, a scan already running,
     * a device already held. The first check that fails is returned and also passed to
     * errorCallback, and no scan starts. Both filter arrays need at least one element, because the
     * first element of each is read.
     */
    public final ErrorCode2
    startScan2( final String[] filterUuid, final String[] filterName,
                final ResponseListener resultCallback,
                final ErrorListener errorCallback
    )
    {
        ErrorCode2 result = ErrorCode2.NO_ERROR;

        synchronized ( this )
        {

            if ( ( bluetoothAdapter == null ) || !bleSupported )
            {
                new StringBuilder( "    xxxx  mIsBleSupported mBTAdapter=" ).append( bluetoothAdapter );

                result = ErrorCode2.BLUETOOTH_UNSUPPORTED;
                errorCallback.onError(ErrorCode2.BLUETOOTH_UNSUPPORTED);
            }
            else if ( !bluetoothAdapter.isEnabled() )
            {
                result = ErrorCode2.BLUETOOTH_POWERED_OFF;
                errorCallback.onError(ErrorCode2.BLUETOOTH_POWERED_OFF);
            }
            else
            {
                if ( scanning )
                {
                    result = ErrorCode2.SDK_INTERNAL_STATE_ERROR;
                    errorCallback.onError(ErrorCode2.SDK_INTERNAL_STATE_ERROR);
                }
                else if ( gattManager.getDevice() != null )
                {
                    result = ErrorCode2.SDK_INTERNAL_STATE_ERROR;
                    errorCallback.onError(ErrorCode2.SDK_INTERNAL_STATE_ERROR);
                }
                else
                {
                    // The flag is set inside the same synchronized block as the check, so two
                    // calls on one instance cannot both start a scan.
                    this.scanning   = true;
                    this.resultListener = resultCallback;

                    // Only the first element decides. For example, {"", "abc"} disables the UUID
                    // filter completely, while {"abc", ""} keeps the whole array.
                    if(( filterUuid[0].length()== 0 )){
                      this.uuidFilter = null;
                    } else {
                        this.uuidFilter = filterUuid;
                    }

                    if(( filterName[0].length() == 0 )){
                        this.nameFilter = null;
                    } else {
                        this.nameFilter = filterName;
                    }

                    // API 21 and later use BluetoothLeScanner with a bridge callback that holds
                    // this scanner. Older versions register this object directly.
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                    {
                            leScanner = bluetoothAdapter.getBluetoothLeScanner();
                            scanCallback = new ScanCallbackBridge( this );
                            leScanner.startScan( scanCallback );
                    }
                    else
                    {
                        // No OS-level filter is passed, so every advertisement reaches onLeScan,
                        // which applies matchesFilter.
                        bluetoothAdapter.startLeScan(this); // The second argument is Callback

                    }
                }
            }

            return result;
        }
    }

    /**
     * @param device BluetoothDevice
     * @return
     *      <ul>
     *          <li>{@code true}: in case no filter is set, or UUID of BluetoothDevice is included in the UUID filter, or the first three characters of its name are in the name filter, both given through parameters of {@code startScan2()}</li>
     *          <li>{@code false}: otherwise</li>
     *      </ul>
     */
    private boolean
    matchesFilter( BluetoothDevice device )
    {
        boolean ret = false;

        if( uuidFilter != null || nameFilter != null ) {

            if( uuidFilter != null ) {

                // getUuids can return null; in that case the UUID filter cannot match and only the
                // name filter is tried.
                ParcelUuid[] uuidParcelArray = device.getUuids();
                if( uuidParcelArray != null ) {

                    for (String suuid : uuidFilter ) {
                        UUID uuid;
                        // Filter entries that are not valid UUID strings are skipped instead of
                        // failing the whole match.
                        try {
                            uuid = UUID.fromString( suuid );
                        } catch (Exception e) {
                            continue;
                        }
                        for (ParcelUuid pu : uuidParcelArray) {

                            if (uuid.equals( pu.getUuid() ) ) {
                                ret = true;
                                break;  // inner roop
                            }
                        }

                        if (ret == true) {
                            break;  // for roop
                        }
                    }
                }
            }

            // The name filter is tried only when no UUID matched. Names shorter than three
            // characters never match. A device named "ABC-12" matches the entry "ABC" but not
            // "AB", because the comparison is an exact equality against the three-character
            // prefix.
            if( ret == false && nameFilter != null ) {
                String localName = device.getName();
                if (localName != null && localName.length() >= 3) {
                    String deviceName = localName.substring(0, 3);
                    for (String filterName : nameFilter) {
                        if (deviceName.equals(filterName)) {
                            ret = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // two filter null;
            ret = true;
        }

        return ret;
    }

    /**
     * Stops the running LE scan and drops the result listener.
     */
    public final void stopScan2()
    {
        synchronized ( this )
        {
            // Uses the same API branch as startScan2, so the matching stop call is made.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
            {
                stopActiveScan();
            }
            else
            {
                bluetoothAdapter.stopLeScan( this );
            }

            // Clearing the listener makes onLeScan drop any result that is already queued.
            this.resultListener = null;
            this.scanning   = false;
        }
    }

    /**
     * Called by both stopScan2 and the static disconnect. It does nothing when no scanner or
     * callback is recorded. Afterwards it clears scanCallback, so a second stop has no effect.
     */
    private static void stopActiveScan()
    {
        try
        {
            if ( leScanner != null && scanCallback != null ) leScanner.stopScan( scanCallback );
        }
        catch ( IllegalStateException e )
        {
            // The adapter is off, which already ended the scan.
        }
        scanCallback = null;
    }

    /**
     * For each device that passes matchesFilter, builds a PeripheralInfo and a bundle whose
     * LocalName comes from the advertisement. The peripheral is also stored as
     * GpsClient.defaultConfig, but only when a listener is registered, just before the listener is
     * called.
     */
    @Override
    public final void
    onLeScan( final BluetoothDevice device, final int rssi, final byte[] scanRecord )
    {

        synchronized ( this )
        {

            if( matchesFilter( device ) ) {
                PeripheralInfo peripheral = new PeripheralInfo( device, "" );

                Bundle bundle = parseLocalName( scanRecord );
                // When the advertisement carries no name structure, the OS-reported name is used
                // instead, and that name may be null.
                if( bundle.containsKey( "LocalName" ) == false )
                {
                    bundle.putString( "LocalName", device.getName() );
                }

                if ( resultListener != null )
                {
                    com.epson.gps.client.GpsClient.defaultConfig = peripheral;
                    resultListener.onResponse( peripheral, bundle );
                }
            }
        }
    }

    /**
     * Walks the AD structures of the raw scan record; each starts with a length byte that counts
     * the type byte plus the data. A zero or negative length ends the walk, and bytes above 127
     * read as negative in Java. A structure that runs past the array also ends the walk. For
     * example, 05 08 41 42 43 44 has length 5 and type LOCALNAME_TYPE, and its 4 data bytes decode
     * as "ABCD". A later name structure overwrites an earlier one.
     */
    private static Bundle parseLocalName(byte[] scanRecord) {

        Bundle bundle = new Bundle();
        if (scanRecord == null) {
            return bundle;
        }

        int i = 0;
        while (i < scanRecord.length) {

            if (scanRecord[i] <= 0) {
                break; // if length exception
            }
            // 1 Byte is the length of TYPE and DATA.
            if (i + lengthOffset + scanRecord[i] > scanRecord.length) {
                break; // if length exception
            }
            // 1 Byte is a constant of AD structure
            if ( scanRecord[i + lengthOffset] == LOCALNAME_TYPE ) {
                try {
                    StringBuffer buffer = new StringBuffer(new String(scanRecord, lengthOffset + typeOffset + i, scanRecord[i] - typeOffset, "UTF-8"));

                    bundle.putString("LocalName", buffer.toString());

                } catch (UnsupportedEncodingException e) {
                }

            }
            // Moves past the length byte plus the length it announces, landing on the next
            // structure.
            i += scanRecord[i] + lengthOffset;

        }
        return bundle;
    }

    /**
     * Searches only the default adapter's bonded devices and compares addresses
     * case-insensitively. When nothing matches, the returned PeripheralInfo has a null device,
     * which connect reports as PERIPHERAL_NOT_FOUND_IN_OS_SETTING.
     */
    public static PeripheralInfo
    findPeripheralByAddress( String address )
    {
        PeripheralInfo peripheralInfo;

         ArrayList<BluetoothDevice> discoveredDevices = new ArrayList<BluetoothDevice>();
        Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        peripheralInfo = new PeripheralInfo(null,null);
        peripheralInfo.device = null;

        for( BluetoothDevice knownDevice : pairedDevices ){

            discoveredDevices.add( knownDevice );
            String target = knownDevice.getAddress().toString();
            if( address.equalsIgnoreCase( target ) ) {
                peripheralInfo.device = knownDevice;
                break;
            }
        }

        return peripheralInfo;
    }

    /**
     * Runs under the shared GattManager's lock, the same lock GattCallback and
     * BluetoothStateReceiver use. The peripheral and listeners are stored only once a GATT object
     * exists. connectCallback is not called here; it is called by the timeout task that service
     * discovery schedules.
     */
    public static void
    connect( final PeripheralInfo peripheralInfo, final DeviceListener connectCallback, final ErrorListener callback )
    {
        synchronized ( gattManager )
        {
            // When a device is already held, the device in peripheralInfo is ignored and the held
            // device is used.
            if ( GattManager.device == null )
            {
                GattManager.device = peripheralInfo.device;
                if ( GattManager.device == null )
                {
                    callback.onError( ErrorCode2.PERIPHERAL_NOT_FOUND_IN_OS_SETTING );
                    return;
                }
            }

            if ( GattManager.gatt == null )
            {
                // autoConnect is false; connection and discovery events arrive in the GattCallback
                // held by the manager.
                GattManager.gatt = GattManager.device.connectGatt( gattManager.context, false, gattManager.gattCallback);

                if ( GattManager.gatt == null )
                {
                    callback.onError( ErrorCode2.PERIPHERAL_NOT_CONNECTED );
                    return;
                }

                // Stays CONNECTING until GattCallback records CONNECTED or DISCONNECTED.
                gattManager.connectionState = BluetoothProfile.STATE_CONNECTING;
            }
            else if ( GattManager.gatt != null )
            {
                // An existing GATT is reconnected and its services are rediscovered, which runs
                // onServicesDiscovered and schedules its timeout again.
                GattManager.gatt.connect();
                GattManager.gatt.discoverServices();
            }
            else
            {
                GattManager.device = null;
                callback.onError( ErrorCode2.PERIPHERAL_NOT_CONNECTED);
                return;
            }

            GattManager.peripheral = peripheralInfo;

            gattManager.connectCallback = connectCallback;
            GattManager.errorCallback = callback;
        }
    }

    /**
     * Tears down the GATT through GattManager.disconnect, stops a scan started through
     * BluetoothLeScanner, and clears the shared scanning flag so startScan2 can run again.
     */
    public static void
    disconnect()
    {
        gattManager.disconnect();
        stopActiveScan();
        scanning = false;
    }

    /**
     * Writes to the control characteristic; GattCallback completes ackCallback when that write
     * succeeds.
     */
    public static void
    sendModeCommand( final CompletionListener ackCallback, final ErrorListener callback )
    {
        GattManager.sendModeCommand( ackCallback, callback );
    }

    /**
     * A two-step write. txData goes to the command characteristic now, and rxData is stored as
     * pendingData. When the command write succeeds, GattCallback writes pendingData to the data
     * characteristic, except in protocol state 33 with txState 1. The listeners are stored before
     * the write so the completion can find them.
     */
    public static void
    writeCommand( final byte[] txData, final byte[] rxData, final CompletionListener writecallback, final ErrorListener callback )
    {
        // The command characteristic is null until service discovery finds it, and disconnect sets
        // it back to null.
        if ( ( gattManager.commandCharacteristic == null ) || !( gattManager.commandCharacteristic instanceof BluetoothGattCharacteristic ) )
        {
            callback.onError( ErrorCode2.PERIPHERAL_NOT_CONNECTED );
            return;
        }

        BluetoothGattCharacteristic characteristic = gattManager.commandCharacteristic;

        characteristic.setValue( txData );

        gattManager.pendingData = rxData;
        GattManager.writeCallback = writecallback;
        GattManager.errorCallback = callback;

        // writeState 0 marks this as an ordinary write, so a later failed write reports
        // DISCONNECT_PERIPHERAL rather than COMMAND_ERR_EXECUTION_FAILURE.
        if( gattManager.gatt.writeCharacteristic( characteristic ) )
        {
            GattManager.writeState = 0;
        }
        else
        {
            callback.onError( ErrorCode2.SDK_INTERNAL_STATE_ERROR );
        }
    }

    /**
     * Follows the same two-step path as writeCommand, but first resets txState to 0 and registers
     * a PacketListener. The existing writeCallback is left as it was. With txState 0, the
     * command-write completion goes on to write rxData to the data characteristic.
     */
    public static void
    writeDataStream( final byte[] txData, final byte[] rxData, final PacketListener callback, final ErrorListener errcallback )
    {
        if ( ( gattManager.commandCharacteristic == null ) || !( gattManager.commandCharacteristic instanceof BluetoothGattCharacteristic ) )
        {
            errcallback.onError( ErrorCode2.PERIPHERAL_NOT_CONNECTED );
            return;
        }

        GattManager.txState = 0x00;

        BluetoothGattCharacteristic characteristic = gattManager.commandCharacteristic;

        characteristic.setValue( txData );

        gattManager.pendingData = rxData;

        GattManager.errorCallback = errcallback;
        GattManager.dataCallback = callback;

        if( gattManager.gatt.writeCharacteristic( characteristic ) !=  true )
        {
            errcallback.onError( ErrorCode2.SDK_INTERNAL_STATE_ERROR );
        }
        else
        {
            GattManager.writeState = 0;
        }
    }

    /**
     * GattCallback uses this to tell an adapter power-off apart from a disconnect by the
     * peripheral.
     */
    public static boolean
    isBluetoothEnabled()
    {
        if ( !bluetoothAdapter.isEnabled() )
        {
            return false;
        }

        return true;
    }

    public static BluetoothDevice
    getConnectedDevice()
    {
        return GattManager.getDevice();
    }

    /**
     * Afterwards, the disconnect paths in GattCallback and BluetoothStateReceiver, which check for
     * null, report nothing.
     */
    public static void
    clearErrorCallback()
    {
        GattManager.clearErrorCallback();
    }
}
