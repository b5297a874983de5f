/*
 * Wraps a bound BleService so callers can drive scanning, connection, data transfer and pairing
 * through one object. The constructor only prepares a ServiceConnection, and startBleService hands
 * it to ServiceUtils. onServiceConnected fills in the service reference asynchronously and
 * onServiceDisconnected clears it. Most request methods forward to the service only while that
 * reference is non-null and otherwise do nothing, so their callbacks never run. enableBle,
 * retrieveConnectedPeripherals, the two scan methods and connectPeripheral forward without that
 * check and need a connected service.
 */
package com.epson.pulsenseview.ble.controller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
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
import com.epson.pulsenseview.ble.service.BleService;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.ServiceUtils;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;

import java.util.Observer;
import java.util.Set;

public class BleBinder {

    private ServiceConnection serviceConnection;
    /**
     * Package-visible. It is null until onServiceConnected runs and again after disconnection, and
     * every forwarding method reads it at call time.
     */
    BleService bleService;
    private Context context;
    /**
     * Set by startBleService and reused by stopBleService, so a stop must follow a start.
     */
    private Intent bleServiceIntent;

    /**
     * Returns null until startBleService has run.
     */
    public Intent getBleServiceIntent() {
        return bleServiceIntent;
    }



    public BleBinder(Context context) {
        LogUtils.d("BleController created");
        this.context = context;
        connectBleService();
    }
    public BleService getBleService() {
        return bleService;
    }


    /**
     * Only builds the connection object and binds nothing, which is why bleService stays null
     * after the constructor.
     */
    private void connectBleService() {
        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                LogUtils.d(LogUtils.m() + ":" + className);
                // The binder is cast to BleService.BleServiceBinder, so it must come from that
                // service.
                bleService = ((BleService.BleServiceBinder)service).getService();
                LogUtils.d("BleController connected to service");
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                LogUtils.d(LogUtils.m() + ":" + className);
                // Clearing the reference turns later request methods into no-ops instead of calls
                // on a gone service.
                bleService = null;
                LogUtils.d("BleController disconnected to service");
            }
        };
    }



    public void startBleService() {
        LogUtils.d(LogUtils.m());
        if (serviceConnection == null) {
            throw new BadLogicException("serviceConnection is null");
        }
        // Binding completes later, so calls made right after this still see a null service.
        bleServiceIntent = ServiceUtils.start(this.context, BleService.class, serviceConnection);
        LogUtils.d("BleController started service");
    }

    public void stopBleService() {
        LogUtils.d(LogUtils.m());
        if (this.serviceConnection == null) {
            throw new BadLogicException("serviceConnection is null");
        }
        // Passes the intent from the latest startBleService call. Before any start, that intent is
        // null.
        ServiceUtils.stop(this.context, bleServiceIntent, this.serviceConnection);
        LogUtils.d("BleController stopped service");
    }


    public void enableBle(BleCompletionCallback callback) {
        this.bleService.enableBle(callback);
    }



    public Set<Peripheral> retrieveConnectedPeripherals() {
        return this.bleService.retrieveConnectedPeripherals();
    }



    public void scanPeripherals(BleScanCallback callback) {
        this.bleService.scanPeripherals(callback);
        LogUtils.d("BleController started scan");
    }
    public void stopScan() {
        this.bleService.stopScan();
        LogUtils.d("BleController stopped scan");
    }


    public void connectPeripheral(Peripheral peripheral, BleConnectCallback callback) {
        this.bleService.connectPeripheral(peripheral, callback);
    }


    /**
     * Reports true regardless of adapter state or service connection.
     */
    public boolean isBleEnabled() {
        return true;
    }


    /**
     * Returns whether the observer was registered. False means the service was not yet connected
     * and nothing was registered.
     */
    public boolean addObserver(NotificationName name, Observer observer) {
        LogUtils.d(LogUtils.m() + ":" + bleService);
        boolean ret = false;
        if (this.bleService != null) {
            bleService.addObserver(name, observer);
            ret = true;
        }

        return ret;
    }

    public void removeObserver(NotificationName name, Observer observer) {
        LogUtils.d(LogUtils.m());
        // Like addObserver, does nothing while the service is unbound.
        if (this.bleService != null) {
            bleService.removeObserver(name, observer);
        }
    }

    public void enableHeartRate() {
        if (this.bleService != null) {
            bleService.enableHeartRate();
        }
    }

    /**
     * Like the request methods below, this forwards only while bound. Otherwise the callback is
     * dropped without any error.
     */
    public void requestGetBatteryLevel(BleReadBatteryLevelCallback callback) {
        if (this.bleService != null) {
            bleService.requestGetBatteryLevel(callback);
        }
    }

    public void requestResetEnergyExpended(BleCompletionCallback callback) {
        if (this.bleService != null) {
            bleService.requestResetEnergyExpended(callback);
        }
    }

    public void requestGetAccumulateDaily(BleReadAccumlationDailyCallback callback) {
        if (this.bleService != null) {
            bleService.requestGetAccumulateDaily(callback);
        }
    }
    public void requestIncommingCallAlertNotify(BleCompletionCallback callback) {
        if (this.bleService != null) {
            bleService.requestIncommingCallAlertNotify(callback);
        }
    }
    public void requestMissedCallAlertNotify(BleCompletionCallback callback) {
        if (this.bleService != null) {
            bleService.requestMissedCallAlertNotify(callback);
        }
    }
    public void requestScheduleAlertNotify(BleCompletionCallback callback) {
        if (this.bleService != null) {
            bleService.requestScheduleAlertNotify(callback);
        }
    }
    public void requestEmailAlertNotify(BleCompletionCallback callback) {
        if (this.bleService != null) {
            bleService.requestEmailAlertNotify(callback);
        }
    }

    /**
     * Without a connected service the callback is never invoked, so a caller waiting on it, such
     * as BleFlagger, stays pending.
     */
    public void requestGetIndexTable(DataClassId id, BleGetIndexTableCallback callback) {
        if (this.bleService != null) {
            bleService.requestGetIndexTable(id, callback);
        }
    }

    public void requestGetDataSize(DataClassId id, int index, BleGetSizeCallback callback) {
        if (this.bleService != null) {
            bleService.requestGetDataSize(id, index, callback);
        }
    }

    public void requestSetUploadFlag(DataClassId id, int index, BleWriteCompletionCallback callback) {
        if (this.bleService != null) {
            bleService.requestSetUploadFlag(id, index, callback);
        }
    }

    public void requestGetDataClass(DataClassId id, BleReadProgressCallback callback) {
        if (this.bleService != null) {
            bleService.requestGetDataClass(id, callback);
        }
    }

    /**
     * Unlike the overload above, this passes an index and a size through to the service.
     */
    public void requestGetDataClass(DataClassId id, int index, long size, BleReadProgressCallback callback) {
        if (this.bleService != null) {
            bleService.requestGetDataClass(id, index, size, callback);
        }
    }

    /**
     * index and data pass through unchecked, and the service decides how they are written.
     */
    public void requestSetDataClass(DataClassId id, int index, byte[] data, BleWriteProgressCallback callback) {
        if (this.bleService != null) {
            bleService.requestSetDataClass(id, index, data, callback);
        }
    }

    public void requestDisconnectCommand(BleCompletionCallback callback) {
        if (this.bleService != null) {
            bleService.requestDisconnectCommand(callback);
        }
    }

    public void requestUpdateFirmware(byte[] data, BleWriteProgressCallback callback) {
        if (this.bleService != null) {
            bleService.requestUpdateFirmware(data, callback);
        }
    }

    public void requestResetCommand(BleCompletionCallback callback) {
        if (this.bleService != null) {
            bleService.requestResetCommand(callback);
        }
    }

    public void cancelRequest() {
        if (this.bleService != null) {
            bleService.cancelRequest();
        }
    }

    /**
     * Returns false while unbound, which a caller cannot tell apart from a connected service that
     * reports no pairing.
     */
    public boolean isPairing() {
        if (this.bleService != null) {
            return bleService.isPairing();
        }
        return false;
    }

    /**
     * Forwards only while bound, so saving pairing data before binding silently does nothing.
     */
    public void savePairingInfo() {
        if (this.bleService != null) {
            bleService.savePairingInfo();
        }
    }

    /**
     * Prefers the paired device's name and asks for the connecting device only when that name is
     * null. While unbound, getPairingDeviceName returns "" rather than null, so the fallback is
     * skipped and "" is returned.
     */
    public String getConnectingDeviceName() {
        String ret = getPairingDeviceName();
        if (ret == null) {
            if (this.bleService != null) {
                ret = bleService.getConnectingDeviceName();
            }

        }
        // Reduce the device name to its model name
        if (ret != null) {
            // The model strings are checked in this order. A name containing one, such as the
            // model followed by a serial suffix, becomes exactly that string, and a name
            // containing none is returned unchanged.
            if (ret.contains("PS-100")) {
                ret = "PS-100";
            } else if (ret.contains("PS-500")) {
                ret = "PS-500";
            } else if (ret.contains("PS-600")) {
                ret = "PS-600";
            }
        }
        return ret;
    }

    public void releasePairingInfo() {
        if (this.bleService != null) {
            bleService.releasePairingInfo();
        }
    }

    /**
     * Returns "" rather than null while unbound.
     */
    public String getPairingDeviceUuid() {
        if (this.bleService != null) {
            return bleService.getPairingDeviceUuid();
        }
        return "";
    }

    /**
     * Also the first lookup in getConnectingDeviceName, where its "" default while unbound decides
     * that method's result.
     */
    public String getPairingDeviceName() {
        if (this.bleService != null) {
            return bleService.getPairingDeviceName();
        }
        return "";
    }

}
