package com.epson.pulsenseview.ble.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.callback.BleConnectCallback;
import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;
import com.epson.pulsenseview.ble.callback.BleReadAccumlationDailyCallback;
import com.epson.pulsenseview.ble.callback.BleReadBatteryLevelCallback;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.callback.BleScanCallback;
import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.constant.NotificationName;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

import java.util.Observer;
import java.util.Set;

/**
 * Service
 */
public class BleService extends Service {
    /**
     * One binder per service instance; every onBind call hands out this same object.
     */
    private IBinder binder;
    private BleManager bleManager;

    public BleService() {
        binder = new BleServiceBinder();
    }

    /**
     * Binder
     *
     */
    public class BleServiceBinder extends Binder {
        /**
         * BLE Service
         *
         * @return BLE service
         */
        public BleService getService() {
            // Returns the enclosing service, so clients in the same process can cast the IBinder
            // from onBind to this class and call the service's methods directly.
            return BleService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(LogUtils.m());
        // Built here rather than in the constructor because the manager is given this service,
        // whose base Context is attached only by the time onCreate runs.
        bleManager = new BleManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(LogUtils.m());
        // Keeps the platform default return value for started services; nothing is read from the
        // intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(LogUtils.m());
        // After this, the null-guarded methods below do nothing and the getters return null, false
        // or an empty string. The unguarded ones (scan, stop scan, connect, add or remove
        // observer) would throw NullPointerException.
        bleManager = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(LogUtils.m() + intent.getAction());
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d(LogUtils.m());
        // The default returns false, so onRebind is not called when clients bind again.
        return super.onUnbind(intent);
    }

    /**
     * Enable BLE.
     *
     * @param bleCompletionCallback Completion callback.
     */
    public void enableBle(BleCompletionCallback bleCompletionCallback) {
        // When the manager is gone the request is dropped and the callback is never invoked. Every
        // guarded request method below behaves the same way, so a caller waiting on the callback
        // gets no result.
        if (bleManager != null) {
            bleManager.enableBle(bleCompletionCallback);
        }
    }

    /**
     * Check if BLE is enabled.
     *
     * @return false: BLE Disable
     */
    public boolean isBleEnabled() {
        return true;
    }

    /**
     * To get the connected BLE devices.
     */
    public Set<Peripheral> retrieveConnectedPeripherals() {
        // Returns null rather than an empty set once the manager is gone, so callers must check
        // for null.
        if (bleManager != null) {
            return bleManager.retrieveConnectedPeripherals();
        } else {
            return null;
        }
    }

    /**
     * To get the list of BLE within range.
     *
     * @param bleScanCallback Scan callback.
     */
    public void scanPeripherals(BleScanCallback bleScanCallback) {
        // No null guard: call this only between onCreate and onDestroy.
        bleManager.scanPeripherals(bleScanCallback);
    }

    /**
     * Stop scanning.
     */
    public void stopScan() {
        bleManager.stopScan();
    }

    /**
     * Connect with designated BLE.
     *
     * @param peripheral           Device connected.
     * @param bleConnectCallback   Connect callback.
     */
    public void connectPeripheral(Peripheral peripheral, BleConnectCallback bleConnectCallback) {
        bleManager.connectPeripheral(peripheral, bleConnectCallback);
    }

    /**
     * Register notification to BleService.
     *
     * @param notificationName Notification name.
     * @param observer         Observer
     */
    public void addObserver(NotificationName notificationName, Observer observer) {
        LogUtils.d(LogUtils.m());
        // Registration goes straight to the current manager with no guard, so the service must be
        // created and not yet destroyed.
        bleManager.addObserver(notificationName, observer);
    }

    /**
     * Remove notification from BleService.
     *
     * @param notificationName Notification name.
     * @param observer         Observer.
     */
    public void removeObserver(NotificationName notificationName, Observer observer) {
        LogUtils.d(LogUtils.m());
        bleManager.removeObserver(notificationName, observer);
    }

    /**
     * Enable BLE heart rate.
     */
    public void enableHeartRate() {
        if (bleManager != null) {
            bleManager.enableHeartRate();
        }
    }

    /**
     * Get the battery level
     *
     * @param readBatteryLevelCallback Callback.
     */
    public void requestGetBatteryLevel(BleReadBatteryLevelCallback readBatteryLevelCallback) {
        if (bleManager != null) {
            bleManager.requestGetBatteryLevel(readBatteryLevelCallback);
        }
    }

    /*
    To reset energy value
     */
    public void requestResetEnergyExpended(BleCompletionCallback bleCompletionCallback) {
        if (bleManager != null) {
            bleManager.requestResetEnergyExpended(bleCompletionCallback);
        }
    }

    /**
     * To get the daily accumulated data.
     *
     * @param readAccumulateDailyCallback Completion callback.
     */
    public void requestGetAccumulateDaily(BleReadAccumlationDailyCallback readAccumulateDailyCallback) {
        if (bleManager != null) {
            bleManager.requestGetAccumulateDaily(readAccumulateDailyCallback);
        }
    }

    /**
     * Controlling alert notification on device by phone.
     * @param bleCompletionCallback Completion callback.
     */
    public void requestIncommingCallAlertNotify(BleCompletionCallback bleCompletionCallback) {
        if (bleManager != null) {
            bleManager.requestIncommingCallAlertNotify(bleCompletionCallback);
        }
    }

    /**
     * Same shape as the incoming-call alert, with the same drop-after-destroy behaviour; only the
     * manager method called differs.
     */
    public void requestMissedCallAlertNotify(BleCompletionCallback bleCompletionCallback) {
        if (bleManager != null) {
            bleManager.requestMissedCallAlertNotify(bleCompletionCallback);
        }
    }

    public void requestScheduleAlertNotify(BleCompletionCallback bleCompletionCallback) {
        if (bleManager != null) {
            bleManager.requestScheduleAlertNotify(bleCompletionCallback);
        }
    }

    public void requestEmailAlertNotify(BleCompletionCallback bleCompletionCallback) {
        if (bleManager != null) {
            bleManager.requestEmailAlertNotify(bleCompletionCallback);
        }
    }

    /**
     * To get recording data.
     * @param callback Callback
     */
    public void requestGetDataClass(DataClassId classId, BleReadProgressCallback callback) {
        if (bleManager != null) {
            bleManager.requestGetDataClass(classId, callback);
        }
    }

    /**
     * To get recording data.
     *
     * @param classId          Data class. ex) Sleep, Activity...
     * @param index            Index of the data.
     * @param expectedDataSize Expected data size.
     * @param callback         Callback
     */
    public void requestGetDataClass(DataClassId classId, int index, long expectedDataSize, BleReadProgressCallback callback) {
        // Reads one indexed record. expectedDataSize is passed through unchanged, with no check
        // here against the size reported by requestGetDataSize.
        if (bleManager != null) {
            bleManager.requestGetDataClass(classId, index, expectedDataSize, callback);
        }
    }

    /**
     * To send recording data.
     *
     * @param classId  Data Class.
     * @param index    Index of the data.
     * @param buf      send value
     * @param callback callback
     */
    public void requestSetDataClass(DataClassId classId, int index, byte[] buf, BleWriteProgressCallback callback) {
        if (bleManager != null) {
            bleManager.requestSetDataClass(classId, index, buf, callback);
        }
    }

    /**
     * To get index table.
     * @param classId  Data Class
     * @param callback Callback
     */
    public void requestGetIndexTable(DataClassId classId, BleGetIndexTableCallback callback) {
        if (bleManager != null) {
            bleManager.requestGetIndexTable(classId, callback);
        }
    }

    /**
     * To get the amount of recording data.
     *
     * @param classId  Data Class.
     * @param index    index of information.
     * @param callback callback
     */
    public void requestGetDataSize(DataClassId classId, int index, BleGetSizeCallback callback) {
        if (bleManager != null) {
            bleManager.requestGetDataSize(classId, index, callback);
        }
    }

    /**
     * To reflect the data acquisition results.
     *
     * @param classId            Data Class.
     * @param uniqueIdentifier   Unique identifier of the data.
     * @param completionCallback callback.
     */
    public void requestSetUploadFlag(DataClassId classId, int uniqueIdentifier, BleWriteCompletionCallback completionCallback) {
        if (bleManager != null) {
            bleManager.requestSetUploadFlag(classId, uniqueIdentifier, completionCallback);
        }
    }

    /**
     * To disconnect with BLE.
     * @param bleCompletionCallback Callback.
     */
    public void requestDisconnectCommand(BleCompletionCallback bleCompletionCallback) {
        if (bleManager != null) {
            bleManager.requestDisconnectCommand(bleCompletionCallback);
        }
    }

    /**
     * Update Firmware
     *
     * @param binData  Firmware binary.
     * @param callback callback
     */
    public void requestUpdateFirmware(byte[] binData, BleWriteProgressCallback callback) {
        if (bleManager != null) {
            bleManager.requestUpdateFirmware(binData, callback);
        }
    }

    /**
     * PULSE reboot.
     * @param result execution result
     */
    public void requestResetCommand(BleCompletionCallback result) {
        if (bleManager != null) {
            bleManager.requestResetCommand(result);
        }
    }

    /**
     * Cancel BLE request.
     */
    public void cancelRequest() {
        if (bleManager != null) {
            bleManager.cancelRequest();
        }
    }

    /**
     * To check pairing/unpairing state.
     * return false: unpairing.
     */
    public boolean isPairing() {
        // A destroyed service reports false, which callers cannot tell apart from a device that is
        // actually unpaired.
        if (bleManager != null) {
            return bleManager.isPairing();
        } else {
            return false;
        }
    }

    /**
     * Save device pairing information.
     */
    public void savePairingInfo() {
        if (bleManager != null) {
            bleManager.savePairingInfo();
        }
    }

    /**
     * To get the name of the device connecting.
     * @return device name, empty if unavailable
     */
    public String getConnectingDeviceName() {
        if (bleManager != null) {
            return bleManager.getConnectingDeviceName();
        }
        return "";
    }

    /**
     * Delete device pairing information.
     */
    public void releasePairingInfo() {
        if (bleManager != null) {
            bleManager.releasePairingInfo();
        }
    }

    /**
     * Never returns null from the fallback path: an empty string is returned when the manager is
     * gone. Otherwise the manager's value is returned as is.
     */
    public String getPairingDeviceUuid() {
        if (bleManager != null) {
            return bleManager.getPairingDeviceUuid();
        }
        return "";
    }

    /**
     * Same fallback as getPairingDeviceUuid.
     */
    public String getPairingDeviceName() {
        if (bleManager != null) {
            return bleManager.getPairingDeviceName();
        }
        return "";
    }
}
