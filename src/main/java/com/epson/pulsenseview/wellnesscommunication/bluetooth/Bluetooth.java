/*
 * Wraps the Android Bluetooth LE adapter and a single GATT connection behind an asynchronous,
 * callback-based API covering radio on/off, scanning, device lookup, connecting, and reading,
 * writing and subscribing to characteristics. Each characteristic request checks the adapter and
 * connection, then stores its callback in a map keyed by the upper-cased full UUID. It then starts
 * a timeout timer for that UUID and issues the GATT call. The matching BluetoothGattCallback
 * method cancels the timer, removes the callback and posts the result, and a timer that fires
 * first reports a timeout instead. A one-permit semaphore serialises most request methods and
 * connection-state handling, while create registers broadcast receivers that destroy unregisters.
 * A dropped link fails all pending requests or, when none are pending, informs the registered
 * disconnect observers.
 */
package com.epson.pulsenseview.wellnesscommunication.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ConnectCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DisconnectCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.NotificationCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ReadResultCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ScanCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.WriteCompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.Configuration;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.BinaryUtils;
import com.epson.pulsenseview.wellnesscommunication.utility.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Passed to startLeScan as its own scan listener, so onLeScan receives every result while a scan
 * runs and stopLeScan(this) ends it.
 */
public class Bluetooth implements BluetoothAdapter.LeScanCallback {

    /**
     * Kept for retrieveConnectedPeripherals, which asks the manager rather than the adapter for
     * GATT-connected devices.
     */
    private BluetoothManager mBluetoothManager;
    /**
     * Set once in create; methods check it for null and report BluetoothUnavailable before
     * touching the radio.
     */
    private BluetoothAdapter mBluetoothAdapter;

    Context mContext;
    /**
     * The one live GATT connection, where null means not connected; read, write and notification
     * requests answer BluetoothNotConnected while it is null, and both disconnectPeripheral and
     * the disconnect branch of onConnectionStateChange clear it.
     */
    BluetoothGatt mBluetoothGatt;
    /**
     * Peripheral of the current connection, handed to the connect callback once service discovery
     * succeeds.
     */
    Peripheral mPeripheral;
    /**
     * Non-null while a connection attempt is pending; it doubles as the busy flag, so a second
     * connectPeripheral gets IsBusy until the attempt succeeds, fails or disconnectPeripheral
     * clears it.
     */
    ConnectCallback mConnectCallback;
    /**
     * Pending enable and disable callbacks, completed by mBluetoothStateChangeReceiver on STATE_ON
     * or STATE_OFF; a newer call overwrites an older pending one, which is then never invoked.
     */
    CompletionCallback mEnableCallback;
    CompletionCallback mDisableCallback;
    /**
     * Non-null while a scan is running and used as the busy flag in scanPeripherals; stopScan
     * clears it.
     */
    private ScanCallback mScanCallback;
    /**
     * Optional exact-name filter applied in onLeScan; null lets every device through.
     */
    private String[] mScanProductNames;

    /**
     * Disconnect observers, keyed by the caller's string exactly as given, unlike the other maps,
     * which never pass through formatUuid here.
     */
    Map<String, DisconnectCallback> mDisconnectCallbackMap = new ConcurrentHashMap<String, DisconnectCallback>();
    /**
     * Pending read, write and notification-setup callbacks keyed by formatUuid output, so the
     * lower-case UUID strings that GATT callbacks report match once formatted the same way; an
     * entry exists only while its request is in flight.
     */
    Map<String, ReadResultCallback> mReadCallbackMap = new ConcurrentHashMap<String, ReadResultCallback>();
    Map<String, WriteCompletionCallback> mWriteCallbackMap = new ConcurrentHashMap<String, WriteCompletionCallback>();
    Map<String, CompletionCallback> mSetNotificationCallbackMap = new ConcurrentHashMap<String, CompletionCallback>();
    /**
     * Long-lived notification listeners, also keyed by formatted UUID, looked up in
     * onCharacteristicChanged and cleared when the link drops or disconnectPeripheral runs.
     */
    Map<String, NotificationCallback> mNotificationCallbackMap = new ConcurrentHashMap<String, NotificationCallback>();

    /**
     * One java.util.Timer per formatted characteristic UUID, shared by read, write and
     * notification requests on that characteristic.
     */
    private Map<String, Timer> mTimeoutTimer = new ConcurrentHashMap<String, Timer>();

    /**
     * Standard Client Characteristic Configuration descriptor, whose value turns notifications or
     * indications on or off at the peripheral.
     */
    private static final String DESCRIPTOR_CLIENT_CHARACTERISTIC_CONFIGURATION_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Delay handed to Timer.schedule, so it is in milliseconds.
     */
    private long mTimeoutInterval;
    /**
     * Lets destroy unregister the three receivers at most once, since unregisterReceiver throws
     * for a receiver that is not registered.
     */
    private boolean mIsReceiverRegistered;
    /**
     * Single permit, not reentrant and not tied to a thread: code running between lock() and
     * unlock() must not call lock() again, which is why helpers used inside locked sections
     * (formatUuid, the timer methods, closeGatt) never take it.
     */
    private Semaphore mSemaphore = new Semaphore(1);

    //region 生成・破棄
    public static Bluetooth create(Context context, Configuration configuration) {
        // Returns null, with no receivers registered, when the system offers no Bluetooth manager
        // or adapter, so callers must check the result.
        Bluetooth bt = new Bluetooth();
        bt.mContext = context;
        bt.mTimeoutInterval = configuration.getTimeoutInterval();
        bt.mBluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bt.mBluetoothManager == null) {
            Logger.e(Logger.m() + ": Failed to get BluetoothManager.");
            return null;
        }
        bt.mBluetoothAdapter = bt.mBluetoothManager.getAdapter();
        if (bt.mBluetoothAdapter == null) {
            Logger.e(Logger.m() + ": Failed to get BluetoothAdapter.");
            return null;
        }

        // BlutoothState 変化検知用レシーバ
        context.registerReceiver(bt.mBluetoothStateChangeReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Bond(ペア) の変化検知用レシーバ
        context.registerReceiver(bt.mBondStateChangeReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        // ACL intents are only logged by mAclReceiver.
        final IntentFilter aclFilter = new IntentFilter();
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        aclFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        context.registerReceiver(bt.mAclReceiver, aclFilter);
        bt.mIsReceiverRegistered = true;
        return bt;
    }

    public void destroy() {
        Logger.d(Logger.m());
        if (mIsReceiverRegistered) {
            mContext.unregisterReceiver(mBluetoothStateChangeReceiver);
            mContext.unregisterReceiver(mBondStateChangeReceiver);
            mContext.unregisterReceiver(mAclReceiver);
            mIsReceiverRegistered = false;
        }

        // Drops every pending callback without invoking it and closes any open GATT handle;
        // receivers are already gone, so no further state broadcasts reach this instance.
        disconnectPeripheral();
    }

    //endregion

    //region lock
    final void lock() {
        // Blocks until the permit is free; every caller pairs each lock() with exactly one
        // unlock() on each of its return paths.
        try {
            mSemaphore.acquire();
            Logger.d(Logger.m() + ": get lock");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Releases the permit regardless of which thread took it, which lets the main-thread runnable
     * in connectPeripheral and GATT callbacks share the same lock.
     */
    final void unlock() {
        mSemaphore.release();
        Logger.d(Logger.m() + ": release lock");
    }
    //endregion

    //region Bluetooth有効化・無効化
    public boolean isEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    public void enable(CompletionCallback callback) {
        if (mBluetoothAdapter == null) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.BluetoothUnavailable));
            return;
        }
        // An adapter that is already on answers NoError at once, because no STATE_ON broadcast
        // would arrive to complete the callback.
        if (isEnabled()) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.NoError));
            return;
        }

        lock();

        // Only records the callback and requests the change; the callback is posted later by the
        // state receiver, not here.
        mEnableCallback = callback;
        mBluetoothAdapter.enable();

        unlock();
    }

    public void disable(CompletionCallback callback) {
        if (mBluetoothAdapter == null) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.BluetoothUnavailable));
            return;
        }
        // An adapter that is already off answers NoError at once, since no STATE_OFF broadcast
        // would follow.
        if (!isEnabled()) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.NoError));
            return;
        }

        lock();

        // Completed on STATE_OFF by the state receiver; disconnectPeripheral clears it without
        // calling it.
        mDisableCallback = callback;
        mBluetoothAdapter.disable();

        unlock();
    }
    //endregion

    //region peripheralスキャン
    public void scanPeripherals(String[] services, String[] productNames, ScanCallback callback) {
        Logger.d(Logger.m() + ": hashCode = " + hashCode());

        lock();

        if (mBluetoothAdapter == null) {
            ScanCallback.Caller.post(callback, null, null, new Result(ErrorCode.BluetoothUnavailable));
            unlock();
            return;
        }

        // A running scan refuses a new one with IsBusy; stopScan must be called before starting
        // another.
        if (mScanCallback != null) {
            ScanCallback.Caller.post(callback, null, null, new Result(ErrorCode.IsBusy));
            unlock();
            return;
        }

        mScanCallback = callback;
        // Names are filtered here in onLeScan, while service UUIDs go to the adapter, which
        // filters by advertised service itself.
        mScanProductNames = productNames;

        boolean isStartScan;
        // An empty service array behaves like null and scans without a service filter; short
        // 4-character service strings are expanded by uuidsFromStrings.
        if (services != null && services.length > 0) {
            isStartScan = mBluetoothAdapter.startLeScan(uuidsFromStrings(services), this);
        } else {
            isStartScan = mBluetoothAdapter.startLeScan(this);
        }
        // If the adapter refuses to start, ExecutionFailure is posted and the busy flag cleared so
        // a later retry is not blocked.
        if (!isStartScan) {
            ScanCallback.Caller.post(mScanCallback, null, null, new Result(ErrorCode.ExecutionFailure));
            mScanCallback = null;
        }

        unlock();
    }

    private UUID[] uuidsFromStrings(final String[] uuidStrings) {
        // Each string passes through formatUuid first, e.g. "1a2b" becomes
        // "00001A2B-0000-1000-8000-00805F9B34FB" before UUID.fromString parses it.
        List<UUID> uuids = new ArrayList<UUID>();
        for (String uuidString : uuidStrings) {
            uuids.add(UUID.fromString(formatUuid(uuidString)));
        }
        return uuids.toArray(new UUID[]{});
    }

    public void stopScan() {
        Logger.d(Logger.m() + ": hashCode = " + hashCode());

        // Clears the callback even without an adapter, which is what frees the busy check in
        // scanPeripherals.
        lock();

        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(this);
        }
        mScanCallback = null;

        unlock();
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        // Called for every advertisement heard, so one device can be reported many times during a
        // scan; results arriving after stopScan cleared mScanCallback are dropped.
        Logger.d(Logger.m() + " - name: " + device.getName() + " [" + device.getAddress() + "]");
        boolean bonded = false;
        if (mScanCallback != null) {
            if (mScanProductNames != null) {
                // Compares device.getName() exactly and case-sensitively; a device without a name
                // passes only if the list contains null.
                if (!Arrays.asList(mScanProductNames).contains(device.getName())) {
                    return;
                }
            }
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                bonded = true;
            }
            // Bond state is read at scan time, so pairing done later is not reflected in this
            // Peripheral.
            Peripheral peripheral = Peripheral.create(device.getName(),
                    device.getAddress(), rssi, bonded);
            ScanCallback.Caller.post(mScanCallback, peripheral, scanRecord, new Result(ErrorCode.NoError));
        }
    }

    public Set<Peripheral> retrieveBondedPeripherals() {
        // Null only when there is no adapter; otherwise a fresh set of bonded LE and dual-mode
        // devices with RSSI 0, classic-only devices skipped.
        if (mBluetoothAdapter == null) {
            return null;
        }
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        Set<Peripheral> peripherals = new HashSet<Peripheral>();
        for (BluetoothDevice device : devices) {
            if (device != null && (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)) {
                Peripheral peripheral = Peripheral.create(device.getName(), device.getAddress(), 0, true);
                peripherals.add(peripheral);
            }
        }
        return peripherals;
    }

    public Set<Peripheral> retrieveConnectedPeripherals() {
        if (mBluetoothManager == null) {
            return null;
        }
        // Devices reported as GATT-connected, filtered to LE and dual-mode, with bond state read
        // per device and RSSI 0.
        List<BluetoothDevice> devices = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        Set<Peripheral> peripherals = new HashSet<Peripheral>();
        for (BluetoothDevice device : devices) {
            if (device != null && (device.getType() == BluetoothDevice.DEVICE_TYPE_LE || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL)) {
                Peripheral peripheral = Peripheral.create(device.getName(), device.getAddress(), 0, device.getBondState() == BluetoothDevice.BOND_BONDED);
                peripherals.add(peripheral);
            }
        }
        return peripherals;
    }

    public Peripheral retrievePeripheral(String address) {
        if (mBluetoothAdapter == null || address == null) {
            return null;
        }
        // getRemoteDevice builds a device object for a valid address without contacting it, so a
        // device out of range still yields a Peripheral.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (!mBluetoothAdapter.isEnabled()) {
            // Bluetoothが無効の場合はダミーPeripheralを生成して返す
            return Peripheral.create("", device.getAddress(), 0, false);
        }
        return Peripheral.create(device.getName(), device.getAddress(), 0, device.getBondState() == BluetoothDevice.BOND_BONDED);
    }
    //endregion

    //region Periperhal接続・切断
    public void connectPeripheral(Peripheral peripheral, ConnectCallback callback) {
        lock();

        if (mBluetoothAdapter == null) {
            ConnectCallback.Caller.post(callback, null, new Result(ErrorCode.BluetoothUnavailable));
            unlock();
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            ConnectCallback.Caller.post(callback, null, new Result(ErrorCode.BluetoothUnavailable));
            unlock();
            return;
        }

        // Only one connection attempt may be pending; a second call gets IsBusy even for the same
        // peripheral.
        if (mConnectCallback != null) {
            ConnectCallback.Caller.post(callback, null, new Result(ErrorCode.IsBusy));
            unlock();
            return;
        }

        // Set under the lock before the main-thread post, so concurrent callers already see the
        // attempt as busy.
        mPeripheral = peripheral;
        mConnectCallback = callback;
        // The peripheral's getUuid() value is what serves as the device address here.
        final BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(mPeripheral.getUuid());

        // BluetoothGatt#connectGatt() はメインスレッドで呼び出す
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main looper and takes the lock itself; when connectPeripheral
                // is called on the main thread this cannot run until that call has returned and
                // unlocked.
                lock();

                // autoConnect is false, so this is a direct attempt; the outcome arrives in
                // onConnectionStateChange and then onServicesDiscovered, which finally posts
                // mConnectCallback.
                mBluetoothGatt = remoteDevice.connectGatt(mContext, false, mBluetoothGattCallback);
                if (mBluetoothGatt != null) {
                    Logger.v("connectPeripheral() - BluetoothGatt[" + mBluetoothGatt.hashCode() + "]");
                } else {
                    Logger.v("connectGatt() - failed.");
                    // Without a GATT handle no GATT callback will ever arrive, so failure is
                    // reported here and the busy flag cleared.
                    ConnectCallback.Caller.post(mConnectCallback, null, new Result(ErrorCode.ExecutionFailure));
                    mConnectCallback = null;
                }

                unlock();
            }
        });

        unlock();
    }

    public void disconnectPeripheral() {
        lock();

        // The handle is captured and the field cleared first, so a later onConnectionStateChange
        // for it hits the mBluetoothGatt == null check and is ignored.
        BluetoothGatt bluetoothGatt = mBluetoothGatt;

        mBluetoothGatt = null;
        mPeripheral = null;
        mConnectCallback = null;
        mEnableCallback = null;
        mDisableCallback = null;
        // Pending callbacks, disconnect observers included, are discarded without being called, so
        // nothing waiting on them receives a result.
        mReadCallbackMap.clear();
        mWriteCallbackMap.clear();
        mSetNotificationCallbackMap.clear();
        mNotificationCallbackMap.clear();
        mDisconnectCallbackMap.clear();
        cancelAllTimeoutTimer();
        // close() is posted to the main thread and runs after this method has released the lock.
        closeGatt(bluetoothGatt);

        unlock();
    }

    final void closeGatt(final BluetoothGatt gatt) {
        // Null is accepted so callers can pass a field that may already be cleared.
        if (gatt == null) {
            return;
        }

        // Posted to the main looper, the same thread connectGatt is called on.
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                gatt.close();
            }
        });
    }

    public void setDisconnectObserver(String uuid, DisconnectCallback callback) {
        // A null callback removes the observer; observers are only called by notifyDisconnect when
        // no request was pending, and the whole map is cleared on every disconnect, so they must
        // be set again for each connection.
        if (mDisconnectCallbackMap.containsKey(uuid)) {
            mDisconnectCallbackMap.remove(uuid);
        }
        if (callback != null) {
            mDisconnectCallbackMap.put(uuid, callback);
        }
    }
    //endregion

    //region characteristic データアクセス
    public void readCharacteristic(String serviceUuid, String characteristicUuid, ReadResultCallback callback) {
        Logger.d(Logger.m() + " - uuid: " + characteristicUuid);

        lock();

        if (mBluetoothAdapter == null) {
            ReadResultCallback.Caller.post(callback, null, new Result(ErrorCode.BluetoothUnavailable));
            unlock();
            return;
        }
        if (mBluetoothGatt == null) {
            ReadResultCallback.Caller.post(callback, null, new Result(ErrorCode.BluetoothNotConnected));
            unlock();
            return;
        }
        // Expands short 4-character forms and upper-cases both UUIDs, producing the key shared by
        // the callback and timer maps.
        serviceUuid = formatUuid(serviceUuid);
        characteristicUuid = formatUuid(characteristicUuid);

        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            ReadResultCallback.Caller.post(callback, null, new Result(ErrorCode.ServiceNotFound));
            unlock();
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            ReadResultCallback.Caller.post(callback, null, new Result(ErrorCode.CharacteristicNotFound));
            unlock();
            return;
        }

        // One read per characteristic may be in flight; the key ignores the service, so equal
        // characteristic UUIDs under different services share it.
        if (mReadCallbackMap.containsKey(characteristicUuid)) {
            ReadResultCallback.Caller.post(callback, null, new Result(ErrorCode.IsBusy));
            unlock();
            return;
        }

        mReadCallbackMap.put(characteristicUuid, callback);

        // The timer starts before the GATT call; if readCharacteristic returns false the timer and
        // map entry are undone before ExecutionFailure is posted.
        startTimeoutTimer(characteristicUuid);

        if (!mBluetoothGatt.readCharacteristic(characteristic)) {
            cancelTimeoutTimer(characteristicUuid);
            mReadCallbackMap.remove(characteristicUuid);
            ReadResultCallback.Caller.post(callback, null, new Result(ErrorCode.ExecutionFailure));
            unlock();
            return;
        }

        unlock();
    }

    public void writeCharacteristic(String serviceUuid, String characteristicUuid, byte[] data, boolean noResponse, WriteCompletionCallback callback) {
        Logger.d(Logger.m() + " - uuid: " + characteristicUuid + "\n" + BinaryUtils.hexDump(data));

        lock();

        if (mBluetoothAdapter == null) {
            WriteCompletionCallback.Caller.post(callback, characteristicUuid, new Result(ErrorCode.BluetoothUnavailable));
            unlock();
            return;
        }
        if (mBluetoothGatt == null) {
            WriteCompletionCallback.Caller.post(callback, characteristicUuid, new Result(ErrorCode.BluetoothNotConnected));
            unlock();
            return;
        }
        serviceUuid = formatUuid(serviceUuid);
        characteristicUuid = formatUuid(characteristicUuid);

        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            WriteCompletionCallback.Caller.post(callback, characteristicUuid, new Result(ErrorCode.ServiceNotFound));
            unlock();
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            WriteCompletionCallback.Caller.post(callback, characteristicUuid, new Result(ErrorCode.CharacteristicNotFound));
            unlock();
            return;
        }

        // With a null callback nothing is registered and the busy check is skipped, so such writes
        // never report a result.
        if (callback != null) {
            if (mWriteCallbackMap.containsKey(characteristicUuid)) {
                WriteCompletionCallback.Caller.post(callback, characteristicUuid, new Result(ErrorCode.IsBusy));
                unlock();
                return;
            }
            mWriteCallbackMap.put(characteristicUuid, callback);
        }

        // Value and write type are set on the characteristic object just before the write;
        // WRITE_TYPE_NO_RESPONSE asks for a write without acknowledgement.
        characteristic.setValue(data);

        if (noResponse) {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        } else {
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        }

        // The timer runs even with a null callback; on expiry timeout() looks in the read map,
        // then write, then notification setup for the UUID.
        startTimeoutTimer(characteristicUuid);

        if (!mBluetoothGatt.writeCharacteristic(characteristic)) {
            cancelTimeoutTimer(characteristicUuid);
            Logger.d("write characteritic failure.");
            if (callback != null) {
                mWriteCallbackMap.remove(characteristicUuid);
                WriteCompletionCallback.Caller.post(callback, characteristicUuid, new Result(ErrorCode.ExecutionFailure));
            }
            unlock();
            return;
        }

        unlock();
    }

    public void setCharacteristicNotificationCallback(String characteristicUuid, NotificationCallback callback) {
        Logger.d(Logger.m() + " - uuid: " + characteristicUuid);
        // Registered without the lock and independently of setCharacteristicNotification; this is
        // the listener onCharacteristicChanged delivers values to, and a null callback removes it.
        characteristicUuid = formatUuid(characteristicUuid);
        if (callback != null) {
            mNotificationCallbackMap.put(characteristicUuid, callback);
        } else {
            mNotificationCallbackMap.remove(characteristicUuid);
        }
    }

    public void setCharacteristicNotification(String serviceUuid, String characteristicUuid, boolean isEnabled, CompletionCallback callback) {
        Logger.d(Logger.m() + " - uuid: " + characteristicUuid);
        lock();

        if (mBluetoothAdapter == null) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.BluetoothUnavailable));
            unlock();
            return;
        }
        if (mBluetoothGatt == null) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.BluetoothNotConnected));
            unlock();
            return;
        }
        serviceUuid = formatUuid(serviceUuid);
        characteristicUuid = formatUuid(characteristicUuid);

        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.ServiceNotFound));
            unlock();
            return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
        if (characteristic == null) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.CharacteristicNotFound));
            unlock();
            return;
        }

        // Enabling refuses a second pending setup with IsBusy; disabling drops any pending setup
        // callback without calling it and removes the value listener, so delivery stops at once.
        if (isEnabled) {
            if (mSetNotificationCallbackMap.containsKey(characteristicUuid)) {
                CompletionCallback.Caller.post(callback, new Result(ErrorCode.IsBusy));
                unlock();
                return;
            }
        } else {
            mSetNotificationCallbackMap.remove(characteristicUuid);
            mNotificationCallbackMap.remove(characteristicUuid);
        }

        // Switches local delivery of changes first; the peripheral starts or stops sending only
        // after the descriptor write below.
        boolean result = mBluetoothGatt.setCharacteristicNotification(characteristic, isEnabled);
        if(!result) {
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.ExecutionFailure));
            unlock();
            return;
        }

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                UUID.fromString(DESCRIPTOR_CLIENT_CHARACTERISTIC_CONFIGURATION_UUID));

        // Registered before the descriptor write so onDescriptorWrite, which completes it, can
        // find it.
        if (null != callback) {
            mSetNotificationCallbackMap.put(characteristicUuid, callback);
            startTimeoutTimer(characteristicUuid);
        }

        // Properties decide the value: indicate-capable gets ENABLE_INDICATION_VALUE,
        // notify-capable gets ENABLE_NOTIFICATION_VALUE; with both bits set the notify write runs
        // second and its result decides, with neither, result stays true from
        // setCharacteristicNotification.
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            descriptor.setValue(isEnabled ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            result = mBluetoothGatt.writeDescriptor(descriptor);
        }
        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            descriptor.setValue(isEnabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            result = mBluetoothGatt.writeDescriptor(descriptor);
        }
        // A failed descriptor write undoes the timer and pending entry before ExecutionFailure is
        // reported.
        if (!result) {
            if (null != callback) {
                cancelTimeoutTimer(characteristicUuid);
                mSetNotificationCallbackMap.remove(characteristicUuid);
            }
            CompletionCallback.Caller.post(callback, new Result(ErrorCode.ExecutionFailure));
            unlock();
            return;
        }

        unlock();
    }

    //endregion

    //region private
    final String formatUuid(String uuid) {

        // Locale.ENGLISH keeps upper-casing independent of the device locale; a 4-character short
        // form is wrapped in the Bluetooth base UUID, e.g. "1a2b" becomes
        // "00001A2B-0000-1000-8000-00805F9B34FB", and already formatted strings pass unchanged, so
        // formatting twice is harmless.
        uuid = uuid.toUpperCase(Locale.ENGLISH);
        if (uuid.length() == 4) {
            uuid = "0000" + uuid + "-0000-1000-8000-00805F9B34FB";
        }

        return uuid;
    }

    final void timeout(String uuid) {
        // Runs on the Timer's own thread outside lock() and calls the callback directly instead of
        // through Caller.post; only the first map holding the UUID, checked read, write, then
        // notification setup, receives CommandTimeoutError.
        Logger.d(Logger.m() + ": " + uuid);
        if (mReadCallbackMap.containsKey(uuid)) {
            ReadResultCallback callback = mReadCallbackMap.remove(uuid);
            if (callback != null) {
                callback.onRead(null, new Result(ErrorCode.CommandTimeoutError));
            }
        }else if (mWriteCallbackMap.containsKey(uuid)) {
            WriteCompletionCallback callback = mWriteCallbackMap.remove(uuid);
            if (callback != null) {
                callback.onWrite(uuid, new Result(ErrorCode.CommandTimeoutError));
            }
        }else if (mSetNotificationCallbackMap.containsKey(uuid)) {
            CompletionCallback callback = mSetNotificationCallbackMap.remove(uuid);
            if (callback != null) {
                callback.onComplete(new Result(ErrorCode.CommandTimeoutError));
            }
        }
    }

    private void startTimeoutTimer(String uuid) {
        Logger.d(Logger.m() + ": " + uuid + ", interval = " + mTimeoutInterval);
        // Formatting here keeps timer keys equal to the callback-map keys, whether the caller
        // passed a short or full UUID.
        final String formattedUuid = formatUuid(uuid);
        Timer timer = mTimeoutTimer.get(formattedUuid);
        // A timer already running for this characteristic is cancelled and replaced, so at most
        // one timeout is outstanding per UUID.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeout(formattedUuid);
            }
        }, mTimeoutInterval);
        mTimeoutTimer.put(formattedUuid, timer);
    }

    final void cancelAllTimeoutTimer() {
        // Used on disconnect, so requests dropped there never later report CommandTimeoutError.
        for (Timer timer : mTimeoutTimer.values()) {
            timer.cancel();
        }
        mTimeoutTimer.clear();
    }

    final void cancelTimeoutTimer(String uuid) {
        Logger.d(Logger.m() + ": " + uuid);
        // Does nothing when no timer is registered for the formatted UUID.
        uuid = formatUuid(uuid);
        Timer timer = mTimeoutTimer.get(uuid);
        if (timer != null) {
            timer.cancel();
            mTimeoutTimer.remove(uuid);
        }
    }

    //endregion

    //region 状態変更検知用リスナ
    private final BroadcastReceiver mBluetoothStateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras of ACTION_STATE_CHANGED; intermediate TURNING_ON and TURNING_OFF states are
            // only logged.
            Bundle extras = intent.getExtras();
            int state = extras.getInt(BluetoothAdapter.EXTRA_STATE);
            int previousState = extras.getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);

            Logger.v(Logger.m() +
                    " - [" + BluetoothStateName(previousState)
                    + "] -> [" + BluetoothStateName(state) + "]");

            // Each pending callback fires on its final state and only once, since the field is
            // cleared after posting.
            if (mEnableCallback != null && state == BluetoothAdapter.STATE_ON) {
                CompletionCallback.Caller.post(mEnableCallback, new Result(ErrorCode.NoError));
                mEnableCallback = null;
            }
            if (mDisableCallback != null && state == BluetoothAdapter.STATE_OFF) {
                CompletionCallback.Caller.post(mDisableCallback, new Result(ErrorCode.NoError));
                mDisableCallback = null;
            }
        }
        // Names adapter states for the log; unknown values keep their number.
        private String BluetoothStateName(int state) {
            String ret;
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    ret = "STATE_OFF";
                    break;
                case BluetoothAdapter.STATE_ON:
                    ret = "STATE_ON";
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    ret = "STATE_TURNING_OFF";
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    ret = "STATE_TURNING_ON";
                    break;
                default:
                    ret = "STATE_UNKNOWN(" + state + ")";
                    break;
            }
            return ret;
        }
    };

    /**
     * Only logs bond transitions; scan results and retrieve methods read bond state directly from
     * BluetoothDevice instead.
     */
    private final BroadcastReceiver mBondStateChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            BluetoothDevice device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
            int previousState = extras.getInt(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE);
            int state = extras.getInt(BluetoothDevice.EXTRA_BOND_STATE);
            Logger.v(Logger.m() +
                    " - " + device.getAddress() + " : " +
                    "[" + BondStateName(previousState) + "] -> [" + BondStateName(state) + "]");
        }
        // Names bond states for the log; unknown values keep their number.
        private String BondStateName(int state) {
            String ret;
            switch (state) {
                case BluetoothDevice.BOND_BONDED:
                    ret = "BOND_BONDED";
                    break;
                case BluetoothDevice.BOND_BONDING:
                    ret = "BOND_BONDING";
                    break;
                case BluetoothDevice.BOND_NONE:
                    ret = "BOND_NONE";
                    break;
                default:
                    ret = "BOND_UNKNOWN(" + state + ")";
                    break;
            }
            return ret;
        }
    };

    /**
     * Logs ACL connect, disconnect-requested and disconnect intents; nothing else reacts to them.
     */
    private final BroadcastReceiver mAclReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            BluetoothDevice device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
            Logger.v(Logger.m() + " - " + device.getAddress() + ": " + intent.getAction());
        }
    };

    /**
     * GATT events for the connection opened in connectPeripheral; of these handlers only
     * onConnectionStateChange takes the lock.
     */
    final BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Holding the lock keeps connection changes from interleaving with request methods and
            // disconnectPeripheral.
            Logger.v(Logger.m() + " - status:" + status + ", state:" + stateName(newState));

            lock();

            if (mBluetoothGatt == null) {
                // disconnect()完了後のコールバックは無視する
                Logger.v(Logger.m() + " - ignore due to mBluetoothGatt == null");
                unlock();
                return;
            }

            // A non-success status fails a pending connect before the state branches run; the
            // disconnect branch then finds mConnectCallback null and goes to notifyDisconnect.
            if (status != BluetoothGatt.GATT_SUCCESS && mConnectCallback != null) {
                ConnectCallback.Caller.post(mConnectCallback, null, new Result(ErrorCode.UnknownError, status));
                mConnectCallback = null;
            }

            if (newState == BluetoothGatt.STATE_CONNECTED) {
                mBluetoothGatt.getDevice();
                Logger.d(Logger.m() + " - start discover services");
                // Connect completes only after service discovery, so a connected link whose
                // discovery cannot start is reported as ServiceNotFound.
                if (!mBluetoothGatt.discoverServices()) {
                    if (mConnectCallback != null) {
                        Logger.e(Logger.m() + " - failed to discoverServices()");
                        ConnectCallback.Caller.post(mConnectCallback, null, new Result(ErrorCode.ServiceNotFound));
                        mConnectCallback = null;
                    }
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // Timers are cancelled so no timeouts fire later, the handle is closed on the main
                // thread, and the fields are cleared so new requests get BluetoothNotConnected.
                cancelAllTimeoutTimer();
                closeGatt(mBluetoothGatt);
                mPeripheral = null;
                mBluetoothGatt = null;

                // onCharacteristicChanged のみ処理するので通知コールバックリストをクリア
                mNotificationCallbackMap.clear();

                // A link lost while still connecting fails the connect with UnknownError and the
                // status; otherwise pending requests or observers learn of it through
                // notifyDisconnect.
                if (mConnectCallback != null) {
                    ConnectCallback.Caller.post(mConnectCallback, null, new Result(ErrorCode.UnknownError, status));
                    mConnectCallback = null;
                } else {
                    notifyDisconnect(status);
                }
            }

            unlock();
        }

        private void notifyDisconnect(int status) {
            // Pending reads, writes and notification setups all get BluetoothDidDisconnect with
            // the GATT status and their maps are cleared; observers are called only if none of
            // those existed, so one disconnect yields either request failures or observer calls,
            // and the observer map is cleared either way.
            boolean isNotified = false;
            Result bluetoothDidDisconnectError = new Result(ErrorCode.BluetoothDidDisconnect, status);
            if (mConnectCallback != null) {
                ConnectCallback.Caller.post(mConnectCallback, null, bluetoothDidDisconnectError);
                mConnectCallback = null;
                return;
            }

            for (ReadResultCallback cb : mReadCallbackMap.values()) {
                ReadResultCallback.Caller.post(cb, null, bluetoothDidDisconnectError);
                isNotified = true;
            }
            mReadCallbackMap.clear();

            for (Map.Entry<String, WriteCompletionCallback> entry : mWriteCallbackMap.entrySet()) {
                WriteCompletionCallback.Caller.post(entry.getValue(), entry.getKey(), bluetoothDidDisconnectError);
                isNotified = true;
            }
            mWriteCallbackMap.clear();

            for (CompletionCallback cb : mSetNotificationCallbackMap.values()) {
                CompletionCallback.Caller.post(cb, bluetoothDidDisconnectError);
                isNotified = true;
            }
            mSetNotificationCallbackMap.clear();

            if (!isNotified) {
                for (DisconnectCallback cb : mDisconnectCallbackMap.values()) {
                    DisconnectCallback.Caller.post(cb, bluetoothDidDisconnectError);
                }
            }
            mDisconnectCallbackMap.clear();
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            // Last step of a connection: success posts mPeripheral with NoError, failure posts
            // UnknownError with the status, and with no pending connect nothing happens.
            Logger.v(Logger.m() + " - status:" + status);

            if (status != BluetoothGatt.GATT_SUCCESS) {
                if (mConnectCallback != null) {
                    ConnectCallback.Caller.post(mConnectCallback, null, new Result(ErrorCode.UnknownError, status));
                    mConnectCallback = null;
                }
                return;
            }

            if (mConnectCallback != null) {
                ConnectCallback.Caller.post(mConnectCallback, mPeripheral, new Result(ErrorCode.NoError));
                mConnectCallback = null;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The reported UUID is lower-case, so formatUuid makes it match the stored key; the
            // timer is cancelled even when no callback waits, and the entry is removed before
            // posting so the characteristic is free for the next read.
            Logger.d(Logger.m() + " - uuid: " + characteristic.getUuid().toString()
                    + "\n" + BinaryUtils.hexDump(characteristic.getValue()));
            String uuid = formatUuid(characteristic.getUuid().toString());

            cancelTimeoutTimer(uuid);

            ReadResultCallback callback = mReadCallbackMap.get(uuid);
            if (callback != null) {
                mReadCallbackMap.remove(uuid);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    ReadResultCallback.Caller.post(callback, characteristic.getValue(), new Result(ErrorCode.NoError));
                } else {
                    ReadResultCallback.Caller.post(callback, null, new Result(ErrorCode.UnknownError, status));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Same flow as onCharacteristicRead for writes; a write issued without a callback only
            // has its timer cancelled here.
            Logger.d(Logger.m() + " - uuid: " + characteristic.getUuid().toString() + ", status:" + status);
            String uuid = formatUuid(characteristic.getUuid().toString());

            cancelTimeoutTimer(uuid);

            WriteCompletionCallback callback = mWriteCallbackMap.get(uuid);
            if (callback != null) {
                mWriteCallbackMap.remove(uuid);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    WriteCompletionCallback.Caller.post(callback, uuid, new Result(ErrorCode.NoError));
                } else {
                    WriteCompletionCallback.Caller.post(callback, uuid, new Result(ErrorCode.UnknownError, status));
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Pushes changed values to the listener set by setCharacteristicNotificationCallback;
            // values for characteristics without one are dropped, with no lock or timer involved.
            Logger.d(Logger.m() + " - uuid: " + characteristic.getUuid().toString() + "\n" + BinaryUtils.hexDump(characteristic.getValue()));
            String uuid = formatUuid(characteristic.getUuid().toString());
            NotificationCallback callback = mNotificationCallbackMap.get(uuid);
            if (callback != null) {
                NotificationCallback.Caller.post(callback, characteristic.getValue());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Completes setCharacteristicNotification, keyed by the descriptor's parent
            // characteristic UUID, the same key used for the pending entry and timer.
            Logger.d(Logger.m() + " - uuid: " + descriptor.getCharacteristic().getUuid().toString()
                    + ", status:" + status);
            String uuid = formatUuid(descriptor.getCharacteristic().getUuid().toString());

            cancelTimeoutTimer(uuid);

            CompletionCallback callback = mSetNotificationCallbackMap.get(uuid);
            if (callback != null) {
                mSetNotificationCallbackMap.remove(uuid);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    CompletionCallback.Caller.post(callback, new Result(ErrorCode.NoError));
                } else {
                    CompletionCallback.Caller.post(callback, new Result(ErrorCode.UnknownError, status));
                }
            }
        }

        // Names connection states for the log only.
        private String stateName(int newState) {
            String ret;
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTED:
                    ret = "STATE_CONNECTED";
                    break;
                case BluetoothGatt.STATE_DISCONNECTED:
                    ret = "STATE_DISCONNECTED";
                    break;
                case BluetoothGatt.STATE_CONNECTING:
                    ret = "STATE_CONNECTING";
                    break;
                case BluetoothGatt.STATE_DISCONNECTING:
                    ret = "STATE_DISCONNECTING";
                    break;
                default:
                    ret = "STATE_UNKNOWN";
                    break;
            }
            return ret;
        }
    };

    //endregion
}
