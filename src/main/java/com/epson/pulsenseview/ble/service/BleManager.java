/*
 * Manages one Bluetooth LE wearable through a WellnessCommunication instance. It scans with a
 * product-name filter, keeps a single stored pairing, connects with retries and timeouts, and runs
 * queued request commands one at a time. The link climbs an integer serviceLevel: 1 after the GATT
 * link, 2 after the data event, 3 after heart-rate notification, and 7 after the high-speed
 * switch, the device mutex and the connect command. requiredServiceLevel is the target, and
 * processRequestQueue waits until it is reached. Failures and disconnects go through
 * disconnectProcess, which resets the flags, rebuilds the communication object and schedules a
 * reconnect. Observers register per NotificationName, and summary-ready and heart-rate events are
 * posted from here.
 */
package com.epson.pulsenseview.ble.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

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
import com.epson.pulsenseview.ble.command.BleAlertNotifyCommand;
import com.epson.pulsenseview.ble.command.BleDisconnectCommand;
import com.epson.pulsenseview.ble.command.BleEnableHeartRateCommand;
import com.epson.pulsenseview.ble.command.BleGetAccumulateDaily;
import com.epson.pulsenseview.ble.command.BleGetBatteryLevelCommand;
import com.epson.pulsenseview.ble.command.BleGetDataClassAutoCommand;
import com.epson.pulsenseview.ble.command.BleGetDataClassManualCommand;
import com.epson.pulsenseview.ble.command.BleGetDataSizeCommand;
import com.epson.pulsenseview.ble.command.BleGetIndexTableCommand;
import com.epson.pulsenseview.ble.command.BleResetCommand;
import com.epson.pulsenseview.ble.command.BleResetEnergyExpendedCommand;
import com.epson.pulsenseview.ble.command.BleSetDataClassCommand;
import com.epson.pulsenseview.ble.command.BleSetUploadFlagCommand;
import com.epson.pulsenseview.ble.command.BleUpdateFirmwareCommand;
import com.epson.pulsenseview.ble.command.IBleRequestCommand;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.constant.NotificationName;
import com.epson.pulsenseview.ble.entity.AlertNotifyEvent;
import com.epson.pulsenseview.ble.entity.ConnectPeripheralResultEntity;
import com.epson.pulsenseview.ble.entity.HeartRateMeasurement;
import com.epson.pulsenseview.ble.entity.NotificationEntity;
import com.epson.pulsenseview.ble.entity.ScanPeripheralsResultEntity;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.wellnesscommunication.WellnessCommunication;
import com.epson.pulsenseview.wellnesscommunication.bluetooth.Peripheral;
import com.epson.pulsenseview.wellnesscommunication.callback.CompletionCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ConnectCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.DisconnectCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.NotificationCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ReadResultCallback;
import com.epson.pulsenseview.wellnesscommunication.callback.ScanCallback;
import com.epson.pulsenseview.wellnesscommunication.constant.CommandConfiguration;
import com.epson.pulsenseview.wellnesscommunication.constant.ErrorCode;
import com.epson.pulsenseview.wellnesscommunication.constant.IndexTableFilter;
import com.epson.pulsenseview.wellnesscommunication.constant.Result;
import com.epson.pulsenseview.wellnesscommunication.utility.LoggerInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * State is touched from Bluetooth callbacks, Timer threads and the main looper. The queue methods,
 * disconnectProcess and lockDevice synchronize on this instance, while the flags below are plain
 * fields read across those threads.
 */
public class BleManager {

    /**
     * Advertised-name prefixes accepted by startsWithProduct. A device whose name starts with none
     * of them is dropped from scan and connected-device results.
     */
    private static final String[] DEVICE_PRODUCT_NAMES = { "PS-500", "PS-100", "PS-600" };

    // 自動切断
    Timer autoDisconnectTimer;
    /**
     * After this many idle seconds at high-speed standby the link is dropped, and the reconnect
     * that follows only returns to low-speed standby.
     */
    public static final int AUTO_DISCONNECT_TIMEOUT_SECOND = 5; // 同期検知 → 自動切断（秒）

    // 再接続
    private static final int RECONNECT_SCAN_TIME_SECOND = 5;

    // 再接続
    public static final int CONNECTION_TIMEOUT_SECOND = 60; // 接続タイムアウト検知（秒）
    /**
     * Connect failures and connect timeouts retry while reconnectCount is below this. With 3, a
     * device gets four attempts (counts 0, 1, 2 and 3) before the error reaches the callback.
     */
    public static final int CONNECT_RETRY_COUNT = 3; // 接続リトライ回数

    // 高速モード状態
    boolean isChangingSpeedMode;

    // 内部リトライ
    int retryEnableDataEventCount;
    public static final int ENABLE_DATA_EVENT_RETRY_COUNT = 1;

    /**
     * Set when disconnectProcessAfter sees BLE_LOST_PAIRING. While it is set, reconnectPeripheral
     * returns at once, and only the public connectPeripheral clears it.
     */
    private boolean isPairingLost;

    // 中断要求後、切断待ちのフラグ
    private boolean isWaitingForceDisconnect;

    /**
     * True while a delayed reconnect is posted or resetBluetooth is toggling the adapter.
     * Meanwhile reconnectPeripheral and the disconnect observer return early, so overlapping
     * triggers produce one attempt.
     */
    boolean isWaitingReconnect;

    /**
     * Set once lockMutex succeeds. It is cleared by disconnectProcess and when the high-speed
     * switch drops back from level 7, and high-speed commands wait in processRequestQueue until it
     * is true.
     */
    boolean isDeviceLocked;

    /**
     * isCommandReady records a successful sendConnectCommand, and isWaitingCommandReady one still
     * in flight. Together they keep the connect command from being sent twice and hold high-speed
     * commands until it has succeeded.
     */
    boolean isCommandReady;
    boolean isWaitingCommandReady;

    // 接続コンテキスト
    Peripheral peripheral;
    /**
     * Held until the link reaches low-speed standby or fails, and onConnect and onConnectError
     * null it before calling it so it fires once. Null means an internal reconnect that reports to
     * no caller.
     */
    BleConnectCallback connectCallback;
    /**
     * Marks a connect started with a caller callback. While it is set, an error disconnect keeps
     * peripheral so the pairing flow can try again.
     */
    private boolean isActivating;

    // サービスレベル（GATT処理順序）
    public static final int LOW_SPEED_MODE_STANDBY = 3;
    public static final int HIGH_SPEED_MODE_STANDBY = 7;
    /**
     * serviceLevel is the stage reached and requiredServiceLevel the stage asked for. While
     * serviceLevel < requiredServiceLevel a level change is under way, and processRequestQueue,
     * reconnectPeripheral and releasePairingInfo hold off.
     */
    int serviceLevel = 0;
    int requiredServiceLevel = 0;

    // リクエストコマンドキュー
    Queue<IBleRequestCommand> requestCommandQueue = new ConcurrentLinkedQueue<IBleRequestCommand>();
    /**
     * The single command in progress; a non-null value blocks processRequestQueue. It is cleared
     * by onExecuteRequest, cancelRequest or clearRequestCommand.
     */
    IBleRequestCommand requestCommand;

    // 接続タイムアウト
    Timer connectTimeoutTimer;
    /**
     * Set when the connect timer fires so that an onConnect from the abandoned attempt is skipped.
     * disconnectProcess resets it at its end.
     */
    boolean isConnectTimeout = false;

    // 接続状態
    boolean isConnected;
    /**
     * reconnectCount is incremented by each scheduled reconnect. It returns to 0 on full
     * connection, on giving up, in disconnectPeripheral and before an internal connect from level
     * 0. isConnected becomes true only once heart-rate notification is enabled.
     */
    int reconnectCount;

    // スキャン要求
    boolean needsScanBeforeReconnect = false;

    /**
     * Pending answer for enableBle, cleared after its first delivery. disconnectProcessAfter fails
     * it with BLE_UNAVAILALE if the connection is torn down first.
     */
    BleCompletionCallback bleEnableCallback;

    /**
     * Asks the stack to turn Bluetooth on and reports ERROR_NONE or the mapped error. Keeping the
     * callback in a field lets disconnectProcessAfter answer instead if communication is rebuilt
     * before the stack replies; whichever side comes first nulls it, so the other is dropped.
     */
    public void enableBle(final BleCompletionCallback bleEnableCallback) {

        if (communication == null) {
            bleEnableCallback.onComplete(LocalError.BLE_UNAVAILALE);
            return;
        }

        this.bleEnableCallback = bleEnableCallback;

        communication.enableBluetooth(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                if (result.isSuccess()) {
                    if (BleManager.this.bleEnableCallback != null) {
                        BleManager.this.bleEnableCallback.onComplete(LocalError.ERROR_NONE);
                        BleManager.this.bleEnableCallback = null;
                    }
                } else {
                    if (BleManager.this.bleEnableCallback != null) {
                        BleManager.this.bleEnableCallback.onComplete(localError(result));
                        BleManager.this.bleEnableCallback = null;
                    }
                }
            }
        });
    }

    /**
     * The context is kept so that disconnectProcessAfter can rebuild communication and
     * reconnectPeripheral can reach the main looper. The logger routes the communication layer's
     * log output through LogUtils.
     */
    public BleManager(Context context) {
        communication = WellnessCommunication.create(context);
        this.context = context;
        WellnessCommunication.setLogger(logger);
    }

    private Context context;

    /**
     * Replaced by a new instance in every disconnectProcessAfter. Commands receive the instance
     * current at execute time as an argument.
     */
    WellnessCommunication communication;

    /**
     * Turns Bluetooth off and on, then reconnects. isWaitingReconnect stays true throughout so
     * that disconnect notices caused by the toggle are ignored. It is cleared just before
     * reconnectPeripheral, which would otherwise return early. If disabling fails, enabling is
     * skipped but the reconnect still runs.
     */
    private void resetBluetooth() {

        LogUtils.d(LogUtils.m());

        if (communication == null) {
            return;
        }

        // Bluetoothを無効化してから再度有効化し、再接続する
        isWaitingReconnect = true;
        communication.disableBluetooth(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                LogUtils.d("disableBluetooth:" + result.getErrorCode() + ", status:" + result.getStatus());
                if (result.isSuccess()) {
                    communication.enableBluetooth(new CompletionCallback() {
                        @Override
                        public void onComplete(Result result) {
                            LogUtils.d("enableBluetooth:" + result.getErrorCode() + ", status:" + result.getStatus());
                            isWaitingReconnect = false;
                            reconnectPeripheral();
                        }
                    });
                }
                else {
                    isWaitingReconnect = false;
                    reconnectPeripheral();
                }
            }
        });
    }

    /**
     * Always reports true, so the Bluetooth-disabled branches in executeRequest and
     * onExecuteRequest are not taken.
     */
    public boolean isBleEnabled() {
        return true;
    }

    /**
     * Case-sensitive prefix test against each model name; null gives false. A name holding a model
     * later in the string fails here, although getConnectingDeviceName would still match it.
     */
    final boolean startsWithProduct(String name) {
        boolean result = false;
        if (name != null) {
            for (String productName : DEVICE_PRODUCT_NAMES) {
                if (name.startsWith(productName)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only successful results that pass startsWithProduct are forwarded, and other devices are
     * dropped silently. A failed result is forwarded with a null peripheral and the mapped error.
     * With a null callback the scan still starts but reports nothing.
     */
    public void scanPeripherals(final BleScanCallback callback) {
        LogUtils.d(LogUtils.m());
        String[] serviceUuIds = { "0000180d-0000-1000-8000-00805f9b34fb" };
        communication.scanPeripherals(serviceUuIds, null, new ScanCallback() {
            @Override
            public void onScan(Peripheral peripheral, byte[] scanRecordBytes, Result result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        LogUtils.d("BLE scan success");
                        // 製品名フィルタ
                        if (startsWithProduct(peripheral.getName())) {
                            callback.onScan(new ScanPeripheralsResultEntity(peripheral, LocalError.ERROR_NONE));
                        }
                    } else {
                        LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString() + ",status=" + result.getStatus());
                        callback.onScan(new ScanPeripheralsResultEntity(null, localError(result)));
                    }
                }
            }
        });
    }

    public void stopScan() {
        LogUtils.d(LogUtils.m());
        communication.stopScan();
    }

    /**
     * The stack's already-connected devices, filtered by product name into a new set.
     */
    public Set<Peripheral> retrieveConnectedPeripherals() {

        LogUtils.d(LogUtils.m());

        // 既に接続済みのデバイスを取得
        Set<Peripheral> peripherals = communication.retrieveConnectedPeripherals();

        // 製品名フィルタ
        Set<Peripheral> peripheralsFilterProduct = new HashSet<Peripheral>();
        for (Peripheral peripheral : peripherals) {
            if (startsWithProduct(peripheral.getName())) {
                peripheralsFilterProduct.add(peripheral);
            }
        }

        return peripheralsFilterProduct;
    }

    /**
     * Looks up the stored pairing UUID through the stack and returns null when nothing is paired.
     */
    private Peripheral retrievePeripheral() {

        LogUtils.d(LogUtils.m());

        String uuid = getPairingDeviceUuid();
        if (uuid == null) {
            return null;
        }

        // UUIDから取得
        return communication.retrievePeripheral(uuid);
    }

    // 単一ペアリング

    public boolean isPairing() {

        // Counts as paired only when both the UUID and the name are stored. releasePairingInfo
        // clears both together.
        String uuid = getPairingDeviceUuid();
        String name = getPairingDeviceName();

        if (uuid == null || name == null) {
            return false;
        }

        return true;
    }

    /**
     * Ends activation in every case, then stores the current peripheral's UUID and name as the
     * single pairing. With no peripheral, the previous pairing stays as it is.
     */
    public void savePairingInfo() {

        LogUtils.d(LogUtils.m());

        isActivating = false;

        if (peripheral != null) {
            // 選択されたPeripheral情報を保存
            PreferencesUtils.setString("pairing_device_uuid", peripheral.getUuid());
            PreferencesUtils.setString("pairing_device_name", peripheral.getName());
        }
    }

    /**
     * Reduces the device name to a bare model by substring match, testing PS-100 before PS-500 and
     * PS-600. A name with PS-500 followed by any suffix returns PS-500, an unmatched name is
     * returned unchanged, and no peripheral gives an empty string.
     */
    public String getConnectingDeviceName() {
        String name = "";
        if (peripheral != null) {
            name =  peripheral.getName();
            if (name != null) {
                if (name.contains("PS-100")) {
                    name = "PS-100";
                } else if (name.contains("PS-500")) {
                    name = "PS-500";
                } else if (name.contains("PS-600")) {
                    name = "PS-600";
                }
            }
        }

        return name;
    }

    /**
     * Forgets the pairing, serial number, service flag and summary stamp, then disconnects with
     * BLE_NOT_PAIRED. During a level change or a running command it only sets
     * isWaitingReleasePairing. enableDataEvent, enableHeartRateInternal or onExecuteRequest later
     * sees the flag and disconnects.
     */
    public void releasePairingInfo() {

        LogUtils.d(LogUtils.m());

        PreferencesUtils.setString("pairing_device_uuid", null);
        PreferencesUtils.setString("pairing_device_name", null);
        PreferencesUtils.setString("device_serial_no", null);
        PreferencesUtils.setBoolean("business_service_id", false);

        // Notification制御フラグを削除
        removeLastSummaryReadyDate();

        // フラグ初期化
        peripheral = null;
        isActivating = false;

        // サービスレベル変更中に解除された場合
        if (serviceLevel < requiredServiceLevel) {
            // フラグのみ設定
            isWaitingReleasePairing = true;
            return;
        }

        // コマンド実行中の場合は完了後に切断
        if (requestCommand != null) {
            isWaitingReleasePairing = true;
            return;
        }

        // 切断開始
        disconnectPeripheral(LocalError.BLE_NOT_PAIRED);

    }

    public String getPairingDeviceUuid() {
        return PreferencesUtils.getString("pairing_device_uuid");
    }

    public String getPairingDeviceName() {
        return PreferencesUtils.getString("pairing_device_name");
    }

    /**
     * Takes the last three characters of the stored name, so a name ending in 042 yields 042. A
     * missing name or one shorter than three characters gives null. The result goes to each
     * alert-notify command.
     */
    private String getPairingDeviceSerialId() {
        String name = getPairingDeviceName();

        String deviceSerialNo = null;
        if (name != null && name.length() >= 3) {
            String deviceNumber = name.substring( name.length() - 3 );
            deviceSerialNo = deviceNumber;
        }
        return deviceSerialNo;
    }

    /**
     * A non-null callback marks a top-level request: it sets the target to low-speed standby and
     * receives the outcome. reconnectPeripheral passes the saved callback, and requestServiceLevel
     * passes null. Asking for the device that is already connected reports success at once without
     * touching the link.
     */
    public void connectPeripheral(final Peripheral peripheral, BleConnectCallback callback) {

        LogUtils.d(LogUtils.m() + ": count = " + reconnectCount);

        isPairingLost = false;

        if (peripheral == null) {
            // 指定なし
            LogUtils.d(LogUtils.m() + ": peripheral is null.");
            if (callback != null) {
                callback.onConnect(new ConnectPeripheralResultEntity(null, LocalError.BLE_INVALID_PARAMETER));
            }
            return;
        }

        // Compared by UUID, so a different Peripheral object for the same device also counts as
        // connected.
        if (isConnected && this.peripheral != null && peripheral.getUuid().equals(this.peripheral.getUuid())) {
            LogUtils.d(LogUtils.m() + ": peripheral is connected.");
            // 指定と接続済みデバイスが一致
            if (callback != null) {
                callback.onConnect(new ConnectPeripheralResultEntity(this.peripheral, LocalError.ERROR_NONE));
            }
            return;
        }

        // 指定デバイスを接続
        if (callback != null) {
            isActivating = true;
            // トップレベルリクエスト
            requiredServiceLevel = LOW_SPEED_MODE_STANDBY;
            LogUtils.d("BleServiceLevelRequired: " + requiredServiceLevel);
        }

        // Registered on every attempt because communication may have been rebuilt since the
        // previous one.
        communication.setDisconnectObserver(disconnectCallback);
        this.peripheral = peripheral;
        this.connectCallback = callback;

        // 切断後の再接続時
        if (reconnectCount > 0 && needsScanBeforeReconnect) {
            // いったんスキャン
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Before KitKat, a reconnect following a connect timeout first runs a five second
                // scan. The flag is set only by the connect timer and cleared here, giving one
                // scan per timeout.
                needsScanBeforeReconnect = false;
                internalScan();
                return;
            }
        }

        connectPeripheral();
    }

    /**
     * Scans for five seconds with results only logged, then stops the scan. It then connects to
     * the already stored peripheral on the Timer thread.
     */
    private void internalScan() {

        LogUtils.d(LogUtils.m());

        String[] serviceUuIds = { "0000180d-0000-1000-8000-00805f9b34fb" };

        communication.scanPeripherals(serviceUuIds, null, new ScanCallback() {
            @Override
            public void onScan(Peripheral peripheral, byte[] scanRecordBytes, Result result) {
                if (result.isSuccess()) {
                    LogUtils.d("BLE scan success:" + peripheral.getUuid());
                }
            }
        });

        // タイマーセット
        Timer timerScan = new Timer();
        timerScan.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtils.d("internal scan stop.");
                communication.stopScan();

                // タイマーハンドラから呼び出されることもあり
                connectPeripheral();
            }
        }, TimeUnit.SECONDS.toMillis(RECONNECT_SCAN_TIME_SECOND)); // 5秒スキャン
    }

    /**
     * Opens the GATT link to the stored peripheral under the connect timer. On success it moves
     * serviceLevel from 0 to 1 and continues with enableDataEvent. On failure it retries through
     * disconnectProcess(ERROR_NONE), which reconnects, until reconnectCount reaches
     * CONNECT_RETRY_COUNT; then the count resets and the error goes to the callback and to
     * disconnectProcess.
     */
    final void connectPeripheral() {

        LogUtils.d(LogUtils.m());

        if (peripheral == null) {
            LogUtils.d(LogUtils.m() + ": peripheral is null.");
            onConnectError(LocalError.BLE_INVALID_PARAMETER);
            return;
        }

        startConnectTimeout();
        communication.connectPeripheral(peripheral, new ConnectCallback() {
            @Override
            public void onConnect(Peripheral peripheral, Result result) {
                if (isConnectTimeout) {
                    // connection timeout detect
                    LogUtils.d(LogUtils.m() + ": skip due to connect timeout.");
                    return;
                }
                if (result.isSuccess()) {
                    // BLE接続成功
                    BleManager.this.peripheral = peripheral;
                    serviceLevel++;
                    LogUtils.d("BleServiceLevel: " + serviceLevel);

                    // Restarting instead of cancelling gives each following step its own 60
                    // seconds.
                    startConnectTimeout();
                    enableDataEvent();
                } else {
                    LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString());
                    if (reconnectCount >= CONNECT_RETRY_COUNT) {
                        reconnectCount = 0;
                        onConnectError(localError(result));
                        disconnectProcess(localError(result));
                    } else {
                        // リトライ時は切断処理から
                        disconnectProcess(LocalError.ERROR_NONE);
                    }
                }
            }
        });
    }

    /**
     * Shared by enableHeartRateInternal and BleEnableHeartRateCommand. Each payload is wrapped in
     * HeartRateMeasurement and posted to heart-rate observers.
     */
    private NotificationCallback notificationCallback = new NotificationCallback() {
        @Override
        public void onNotify(byte[] bytes) {
            LogUtils.f("BLE heartrate notification");
            postNotification(NotificationName.BleNotification_HeartRate, new HeartRateMeasurement(bytes));
        }
    };

    /**
     * Second connection step, level 1 to 2. It first blocks the calling thread for one second,
     * then subscribes to device events. A BLE_GATT_ERROR on the first try causes one silent
     * disconnect and reconnect; the counter is then 1, so a repeat is reported. A failure that
     * arrives when serviceLevel is no longer 1 belongs to an abandoned attempt and is ignored.
     */
    final void enableDataEvent() {

        LogUtils.d(LogUtils.m());

        // コマンド送信前に1秒待機
        sleep(1000);

        // BLE接続直後の単一ペアリング用キャンセル
        if (isWaitingReleasePairing) {
            LogUtils.d(LogUtils.m() + ": cancel enable data event due to release pairing.");
            isWaitingReleasePairing = false;
            onConnectError(LocalError.BLE_NOT_PAIRED);
            disconnectProcess(LocalError.BLE_NOT_PAIRED);
            return;
        }

        communication.enableDataEvent(new NotificationCallback() {
            @Override
            public void onNotify(byte[] bytes) {

                // Byte 1 selects the event, so a payload needs at least two bytes. 0x10 announces
                // summary ready, 0x90 and 0x91 record the time of a measurement or skin
                // temperature error, and other values are ignored.
                int interrupt = bytes[1] & 0xff;

                if (interrupt == 0x10) {

                    postNotification(NotificationName.BleNotification_SummaryReady, 0);

                    // Notification制御フラグを保存
                    BleManager.this.saveLastSummaryReadyDate(new Date());
                }
                else {

                    Date now = new Date();
                    // Stored as the SimpleDate text, a space and the SimpleTime text under one key
                    // per error kind, so only the latest occurrence is kept.
                    String nowStr = new SimpleDate(now).toString() + " " + new SimpleTime(now).toString();

                    if (interrupt == 0x90) {

                        LogUtils.f("BLE detect general measure error.");

                        PreferencesUtils.setString("ble_general_measure_error", nowStr);
                    }
                    else if (interrupt == 0x91) {
                        LogUtils.f("BLE detect skin temperature error");

                        PreferencesUtils.setString("ble_skin_temperature_error", nowStr);
                    }
                }

            }
        }, new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                if (result.isSuccess()) {

                    retryEnableDataEventCount = 0;

                    serviceLevel++;
                    LogUtils.d("BleServiceLevel: " + serviceLevel);

                    startConnectTimeout();

                    enableHeartRateInternal();
                } else {
                    // The single internal retry moves the counter from 0 to 1. It drops the link
                    // with ERROR_NONE so that disconnectProcessAfter reconnects without cancelling
                    // queued commands.
                    if (localError(result) == LocalError.BLE_GATT_ERROR && retryEnableDataEventCount <= 0) {
                        LogUtils.d("enable data evnet BLE_GATT_ERROR internal retry.");
                        retryEnableDataEventCount++;
                        disconnectProcess(LocalError.ERROR_NONE);
                    }
                    else {
                        LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString());
                        // At level 1 this attempt is still the current one. After a disconnect
                        // reset the level is 0, and the stale failure is dropped.
                        if (serviceLevel != 1) {
                            LogUtils.d("Ignore callback due to invalid serviceLevel: " + serviceLevel);
                            return;
                        }
                        onConnectError(localError(result));
                        disconnectProcess(localError(result));
                    }
                }
            }
        });
    }

    /**
     * Used before KitKat when moving from low-speed standby to high speed. The event subscription
     * is dropped first, and on success the switch continues in requestSpeedModeHigh.
     */
    private void disableDataEvent() {
        LogUtils.d(LogUtils.m());

        communication.disableDataEvent(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                LogUtils.d(LogUtils.m() + ": result = " + result.getErrorCode() + ", status = " + result.getStatus());
                if (result.isSuccess()) {
                    requestSpeedModeHigh();
                }
                else {
                    disconnectProcess(localError(result));
                }
            }
        });
    }

    /**
     * Final step of a normal connection, level 2 to 3, which enables measurement notification with
     * notificationCallback. On success the link counts as connected, retries reset and the connect
     * timer stops. After that, a pending release disconnects, a waiting caller gets onConnect, or
     * an internal reconnect re-requests an unmet level or resumes the queue. A failure counts only
     * while serviceLevel is still 2.
     */
    final void enableHeartRateInternal() {

        LogUtils.d(LogUtils.m());

        // BLE接続直後の単一ペアリング用キャンセル
        if (isWaitingReleasePairing) {
            LogUtils.d(LogUtils.m() + ": cancel enable data event due to release pairing.");
            isWaitingReleasePairing = false;
            onConnectError(LocalError.BLE_NOT_PAIRED);
            disconnectProcess(LocalError.BLE_NOT_PAIRED);
            return;
        }

        communication.setCharacteristicNotification("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb", true, notificationCallback, new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                if (result.isSuccess()) {
                    // BLEコネクションが確立
                    isConnected = true;
                    reconnectCount = 0;
                    serviceLevel++;
                    LogUtils.d("BleServiceLevel: " + serviceLevel);

                    // 接続タイマー解除
                    cancelConnectTimeout();

                    // BLE接続直後の単一ペアリング用キャンセル
                    if (isWaitingReleasePairing) {
                        LogUtils.d(LogUtils.m() + ": release pairing.");
                        isWaitingReleasePairing = false;
                        onConnectError(LocalError.BLE_NOT_PAIRED);
                        disconnectProcess(LocalError.BLE_NOT_PAIRED);
                        return;
                    }

                    // 接続完了を通知
                    if (connectCallback != null) {
                        onConnect();
                    }
                    else {
                        // コマンド発行が中断されていたかチェック
                        if (serviceLevel < requiredServiceLevel) {
                            requestServiceLevel(requiredServiceLevel);
                            return;
                        }

                        // コマンドを続行
                        processRequestQueue();
                    }
                } else {
                    LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString());
                    if (serviceLevel != 2) {
                        LogUtils.d("Ignore callback due to invalid serviceLevel: " + serviceLevel);
                        return;
                    }
                    onConnectError(localError(result));
                    disconnectProcess(localError(result));
                }
            }
        });
    }

    /**
     * Re-enables heart-rate notification as a queued command. It is skipped until the link has
     * reached low-speed standby.
     */
    public void enableHeartRate() {

        LogUtils.d(LogUtils.m());

        // 通常接続以上の処理
        if (serviceLevel < LOW_SPEED_MODE_STANDBY) {
            LogUtils.d(LogUtils.m() + ": skip");
            return;
        }

        executeRequest(new BleEnableHeartRateCommand(this, notificationCallback, null));
    }

    // 接続完了を通知
    final void onConnect() {

        if (connectCallback == null) {
            return;
        }

        // The field is cleared before the call, so a callback that starts another connect, or a
        // later error, cannot receive a second result.
        BleConnectCallback temp = connectCallback;
        connectCallback = null;
        temp.onConnect(new ConnectPeripheralResultEntity(peripheral, LocalError.ERROR_NONE));
    }

    /**
     * Takes the device mutex needed at high-speed standby and then sends the connect command. On
     * failure the link drops with BLE_MUTEX, which cancels pending commands.
     */
    final synchronized void lockDevice() {
        LogUtils.d("try device lock mutex");

        communication.lockMutex(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                if (result.isSuccess()) {
                    isDeviceLocked = true;
                    LogUtils.d("get device lock mutex");
                    sendConnectCommand();
                } else {
                    LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString());
                    disconnectProcess(LocalError.BLE_MUTEX);
                }
            }
        });
    }

    /**
     * Sends the connect command once per link, and further calls return while one is in flight. On
     * success the queue resumes; on failure the link is dropped with the mapped error.
     */
    final void sendConnectCommand() {

        LogUtils.d(LogUtils.m());

        if (isWaitingCommandReady) {
            LogUtils.d(LogUtils.m() + ": isWaitingCommandReady");
            return;
        }

        isWaitingCommandReady = true;
        communication.sendConnectCommand(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                isWaitingCommandReady = false;
                if (result.isSuccess()) {
                    LogUtils.d("connect command ok.");
                    isCommandReady = true;
                    processRequestQueue();
                } else {
                    LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString());
                    disconnectProcess(localError(result));
                }
            }
        });
    }

    /**
     * Sets the continue-high-speed configuration, then lets checkSpeedMode read the actual mode.
     * On failure the link is dropped with the mapped error.
     */
    @Deprecated
    private void continueSpeedMode() {
        LogUtils.d(LogUtils.m());

        communication.setCommandConfiguration(CommandConfiguration.SPEED_MODE_CONTINUE_HIGH_SPEED, new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                if (result.isSuccess()) {
                    checkSpeedMode();
                } else {
                    LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString());
                    disconnectProcess(localError(result));
                }
            }
        });
    }

    /**
     * Reads the data status. If it shows high speed, the level becomes 7 and the first unmet step
     * among lock, connect command and queue runs. Otherwise a speed change is marked and the link
     * is force-disconnected so the disconnect observer reconnects. With a change already marked it
     * goes straight to setSpeedModeHigh.
     */
    @Deprecated
    final void checkSpeedMode() {

        LogUtils.d(LogUtils.m());

        // 連続リクエスト - 順番注意、isChangingSpeedMode > serviceLevel
        if (isChangingSpeedMode) {
            isChangingSpeedMode = true;
            setSpeedModeHigh();
            return;
        }

        communication.readDataStatus(new ReadResultCallback() {
            @Override
            public void onRead(byte[] bytes, Result result) {
                if (result.isSuccess()) {

                    if (isHighSpeedMode(bytes)) {
                        // lock device command
                        LogUtils.d(LogUtils.m() + "speedmode is high");
                        serviceLevel = HIGH_SPEED_MODE_STANDBY;
                        LogUtils.d("BleServiceLevel: " + serviceLevel);

                        if (!isDeviceLocked) {
                            lockDevice();
                        }
                        else if (!isCommandReady) {
                            sendConnectCommand();
                        }
                        else {
                            processRequestQueue();
                        }
                    } else {
                        // forceDisconnect
                        LogUtils.d(LogUtils.m() + "speedmode is not high");
                        if (serviceLevel == HIGH_SPEED_MODE_STANDBY) {
                            serviceLevel = LOW_SPEED_MODE_STANDBY;
                            LogUtils.d("BleServiceLevel: " + serviceLevel);
                            isDeviceLocked = false;
                        }
                        isChangingSpeedMode = true;
                        communication.forceDisconnectPeripheral(new CompletionCallback() {
                            @Override
                            public void onComplete(Result result) {
                                LogUtils.d(LogUtils.m() + "forceDisconnect:" + result.getErrorCode() + ", status:" + result.getStatus());
                                if (!result.isSuccess()) {
                                    disconnectProcess(localError(result));
                                }
                            }
                        });
                    }
                } else {
                    LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString());
                    disconnectProcess(localError(result));
                }
            }
        });
    }

    /**
     * Tests only bit 0 of the first byte: 0x03 gives true and 0x02 false. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Deprecated
    final boolean isHighSpeedMode(byte[] data) {

        int value = data[0] & 1;
        if (value == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs twice for each switch to high speed. The first call, with the flag false, drops a level
     * 7 link back to 3, sets the flag and force-disconnects, and the disconnect observer
     * reconnects. Once the reconnect reaches 3, the queued command asks for 7 again. This second
     * call finds the flag set, clears it and calls setSpeedModeHigh.
     */
    final void requestSpeedModeHigh() {

        LogUtils.d(LogUtils.m() + ": isChangingSpeedMode = " + isChangingSpeedMode);

        // 連続リクエスト - 順番注意、isChangingSpeedMode > serviceLevel
        if (isChangingSpeedMode) {
            isChangingSpeedMode = false;
            setSpeedModeHigh();
            return;
        }

        if (serviceLevel == HIGH_SPEED_MODE_STANDBY) {
            serviceLevel = LOW_SPEED_MODE_STANDBY;
            LogUtils.d("BleServiceLevel: " + serviceLevel);
            isDeviceLocked = false;
        }

        isChangingSpeedMode = true;

        communication.forceDisconnectPeripheral(new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                LogUtils.d(LogUtils.m() + "forceDisconnect:" + result.getErrorCode() + ", status:" + result.getStatus());

                // forceDisconnectでBLE_GATT_ERRORが発生した場合は切断リトライ
                if (localError(result) == LocalError.BLE_GATT_ERROR) {
                    LogUtils.d("force disconnect BLE_GATT_ERROR internal retry.");
                    // ERROR_NONE keeps queued commands and isChangingSpeedMode, so the reconnect
                    // can still complete the switch.
                    disconnectProcess(LocalError.ERROR_NONE);
                    return;
                }

                if (!result.isSuccess()) {
                    disconnectProcess(localError(result));
                }
            }
        });
    }

    /**
     * Puts the device in high-speed configuration. On success serviceLevel jumps straight to 7 and
     * the chain continues with whichever of lockDevice, sendConnectCommand or processRequestQueue
     * is next unmet.
     */
    private void setSpeedModeHigh() {

        LogUtils.d(LogUtils.m());

        communication.setCommandConfiguration(CommandConfiguration.SPEED_MODE_HIGH_SPEED, new CompletionCallback() {
            @Override
            public void onComplete(Result result) {
                if (result.isSuccess()) {
                    // lock device command
                    serviceLevel = HIGH_SPEED_MODE_STANDBY;
                    LogUtils.d("BleServiceLevel: " + serviceLevel);

                    if (!isDeviceLocked) {
                        lockDevice();
                    }
                    else if (!isCommandReady) {
                        sendConnectCommand();
                    }
                    else {
                        processRequestQueue();
                    }
                } else {
                    LogUtils.d(LogUtils.m() + " " + result.getErrorCode().toString());
                    disconnectProcess(localError(result));
                }
            }
        });
    }

    /**
     * Restarts a one-shot 60 second timer on a new Timer thread and cancels any earlier one. When
     * it fires it flags the timeout and requests a scan before the next reconnect. It then retries
     * like a connect failure: below CONNECT_RETRY_COUNT it drops silently and reconnects,
     * otherwise it reports BLE_CONNECT_TIMEOUT_ERROR.
     */
    final void startConnectTimeout() {

        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
            connectTimeoutTimer = null;
        }

        connectTimeoutTimer = new Timer();
        connectTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                LogUtils.d(LogUtils.m() + ": connect timeout.");

                isConnectTimeout = true;
                needsScanBeforeReconnect = true;
                connectTimeoutTimer = null;

                LocalError error = LocalError.BLE_CONNECT_TIMEOUT_ERROR;

                if (reconnectCount >= CONNECT_RETRY_COUNT) {
                    reconnectCount = 0;
                    onConnectError(error);
                    disconnectProcess(error);
                }
                else {
                    // リトライ時は切断処理から
                    disconnectProcess(LocalError.ERROR_NONE);
                }
            }
        }, TimeUnit.SECONDS.toMillis(CONNECTION_TIMEOUT_SECOND));
    }

    final void cancelConnectTimeout() {
        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
            connectTimeoutTimer = null;
        }
    }

    /**
     * Reports a failure to a waiting top-level caller once and ends activation. With no callback
     * it does nothing.
     */
    final void onConnectError(LocalError error) {

        if (connectCallback != null) {
            isActivating = false;
            BleConnectCallback temp = connectCallback;
            connectCallback = null;
            temp.onConnect(new ConnectPeripheralResultEntity(null, error));
        }
    }

    // 即切断
    final void disconnectPeripheral(LocalError error) {
        LogUtils.d(LogUtils.m());

        // Resetting the count first gives the reconnect that disconnectProcessAfter schedules a
        // fresh retry budget.
        reconnectCount = 0;

        disconnectProcess(error);
    }

    // 切断処理
    final synchronized void disconnectProcess(final LocalError error) {

        LogUtils.d(LogUtils.m());

        // A live link is force-disconnected first, and isWaitingForceDisconnect holds
        // processRequestQueue off until disconnectProcessAfter clears it. With no live link the
        // second half runs at once.
        if (isConnected) {
            isWaitingForceDisconnect = true;
        }

        // フラグ解除
        serviceLevel = 0;
        LogUtils.d("BleServiceLevel: " + serviceLevel);

        // With both levels at 0, the disconnect observer ignores the drop this causes, and
        // reconnectPeripheral is not blocked by a stale target.
        requiredServiceLevel = 0;
        LogUtils.d("BleServiceLevelRequired: " + requiredServiceLevel);

        isConnected = false;
        isDeviceLocked = false;
        isCommandReady = false;
        isWaitingCommandReady = false;
        isWaitingReleasePairing = false;

        cancelConnectTimeout();
        cancelAutoDisconnectTimeout();

        if (isWaitingForceDisconnect) {
            // 切断
            communication.forceDisconnectPeripheral(new CompletionCallback() {
                @Override
                public void onComplete(Result result) {
                    disconnectProcessAfter(error);
                }
            });
        }
        else {
            disconnectProcessAfter(error);
        }

        // Cleared synchronously, even while a force disconnect is still pending.
        isConnectTimeout = false;
    }

    /**
     * Second half of a disconnect: it destroys and rebuilds communication and fails a pending
     * enableBle answer. Only a real error clears the connection context: retry and speed-change
     * flags, peripheral unless activating, and the running and queued commands, which are
     * cancelled with that error. Silent retries pass ERROR_NONE and keep all of these, so the
     * reconnect resumes where it stopped.
     */
    final void disconnectProcessAfter(LocalError error) {

        // WellnessCommunicationを作り直す
        communication.destroy();
        communication = WellnessCommunication.create(context);

        if (bleEnableCallback != null) {
            bleEnableCallback.onComplete(LocalError.BLE_UNAVAILALE);
            bleEnableCallback = null;
        }

        // コンテキスト無効化
        if (!error.isSuccess()) {

            retryEnableDataEventCount = 0;
            isChangingSpeedMode = false;
            needsScanBeforeReconnect = false;

            // アクティベート中はコンテキストを残す
            if (!isActivating) {
                this.peripheral = null;
            }

            // pendingの処理をキャンセル
            clearRequestCommand(error);
            clearRequestCommandQueue(error);
        }

        // ペアリングなくなった場合は再接続しない
        if (error == LocalError.BLE_LOST_PAIRING) {
            isPairingLost = true;
        }

        // 切断待ち解除
        isWaitingForceDisconnect = false;

        // 再接続
        reconnectPeripheral();
    }

    /**
     * Reconnects after the default one second delay.
     */
    public void reconnectPeripheral() {
        reconnectPeripheral(1000);
    }

    /**
     * Schedules one reconnect on the main looper after delayMillis. It returns without scheduling
     * if pairing was lost, if no peripheral is known even after loading the stored pairing, during
     * a level change, or while another reconnect is pending. Each scheduled attempt increments
     * reconnectCount and resets the target to low-speed standby. It reuses the saved
     * connectCallback, so a caller still waiting gets the outcome.
     */
    public void reconnectPeripheral(long delayMillis) {

        LogUtils.d(LogUtils.m() + ": waiting interval " + delayMillis);

        if (isPairingLost) {
            LogUtils.d(LogUtils.m() + ": peripheral lost pairing");
            return;
        }

        if (peripheral == null && isPairing()) {
            peripheral = retrievePeripheral();
        }

        // コンテキスト無効
        if (peripheral == null) {
            LogUtils.d(LogUtils.m() + ": peripheral is null");
            return;
        }

        // サービスレベル変更中
        if (serviceLevel < requiredServiceLevel) {
            LogUtils.d(LogUtils.m() + ": changing service level.");
            return;
        }

        // 再接続待ち
        if (isWaitingReconnect) {
            LogUtils.d(LogUtils.m() + ": waiting reconnect.");
            return;
        }

        isWaitingReconnect = true;
        reconnectCount++;

        // トップレベルリクエスト
        requiredServiceLevel = LOW_SPEED_MODE_STANDBY;
        LogUtils.d("BleServiceLevelRequired: " + requiredServiceLevel);

        new Handler(context.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                isWaitingReconnect = false;
                // コンテキストで再開
                connectPeripheral(peripheral, connectCallback);
            }
        }, delayMillis);
    }

    /**
     * Restarts a five second timer. If the queue and the command slot are both still empty when it
     * fires, it disconnects with ERROR_NONE and the link reconnects at low-speed standby.
     * processRequestQueue cancels it when a command is about to be handled.
     */
    public void setAutoDisconnectTimeout() {

        if (autoDisconnectTimer != null) {
            LogUtils.f("BleManager#setAutoDisconnectTimeout: cancel timer.");
            autoDisconnectTimer.cancel();
            autoDisconnectTimer = null;
        }

        autoDisconnectTimer = new Timer();
        autoDisconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Re-checked at fire time: a command queued while processRequestQueue returned
                // early leaves the timer armed, and then the link is kept.
                if (requestCommandQueue.isEmpty() && requestCommand == null) {
                    LogUtils.f("BleManager#setAutoDisconnectTimeout: reconnect.");
                    disconnectPeripheral(LocalError.ERROR_NONE);
                }
                else {
                    LogUtils.f("BleManager#setAutoDisconnectTimeout: cancel.");
                }
                autoDisconnectTimer = null;
            }
        }, TimeUnit.SECONDS.toMillis(AUTO_DISCONNECT_TIMEOUT_SECOND));
    }

    public void cancelAutoDisconnectTimeout() {
        LogUtils.f("BleManager#cancelAutoDisconnectTimeout");

        if (autoDisconnectTimer != null) {
            autoDisconnectTimer.cancel();
            autoDisconnectTimer = null;
        }
    }

    // リクエストコマンド
    private void executeRequest(IBleRequestCommand requestCommand) {

        LogUtils.d(LogUtils.m());

        // Refused with BLE_NOT_PAIRED only when there is neither a stored pairing nor a current
        // peripheral. The command's onCancel receives the reason and the command never enters the
        // queue.
        if (!isPairing() && peripheral == null) {
            LogUtils.e("BleManager has no pairing device");
            requestCommand.onCancel(LocalError.BLE_NOT_PAIRED);
            return;
        }

        if (!isBleEnabled()) {
            LogUtils.e("BleManager got request but Bluetooth is now disable");
            requestCommand.onCancel(LocalError.BLE_UNAVAILALE);
            return;
        }

        // Loading the paired peripheral here gives the reconnect path a device when the queue
        // needs a level the link has not reached.
        if (peripheral == null) {
            peripheral = retrievePeripheral();
        }

        requestCommandQueue.offer(requestCommand);
        processRequestQueue();
    }

    public void requestGetBatteryLevel(BleReadBatteryLevelCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleGetBatteryLevelCommand(this, callback));
    }

    public void requestResetEnergyExpended(BleCompletionCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleResetEnergyExpendedCommand(this, callback));
    }

    public void requestGetAccumulateDaily(BleReadAccumlationDailyCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleGetAccumulateDaily(this, callback));
    }

    public void requestIncommingCallAlertNotify(BleCompletionCallback callback) {

        LogUtils.d(LogUtils.m());

        // The serial id comes from the stored pairing name, not from the connected peripheral.
        executeRequest(new BleAlertNotifyCommand(this, AlertNotifyEvent.CategoryId.IncomingCall, getPairingDeviceSerialId(), callback));
    }

    public void requestMissedCallAlertNotify(BleCompletionCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleAlertNotifyCommand(this, AlertNotifyEvent.CategoryId.MissedCall, getPairingDeviceSerialId(), callback));
    }

    public void requestScheduleAlertNotify(BleCompletionCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleAlertNotifyCommand(this, AlertNotifyEvent.CategoryId.Schedule, getPairingDeviceSerialId(), callback));
    }

    public void requestEmailAlertNotify(BleCompletionCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleAlertNotifyCommand(this, AlertNotifyEvent.CategoryId.Email, getPairingDeviceSerialId(), callback));
    }

    public void requestGetIndexTable(DataClassId dataClassId, BleGetIndexTableCallback callback) {

        LogUtils.d(LogUtils.m());

        // Lists only entries not yet uploaded.
        executeRequest(new BleGetIndexTableCommand(this, dataClassId, IndexTableFilter.NotUploaded, callback));
    }

    public void requestGetDataSize(DataClassId dataClassId, int index, BleGetSizeCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleGetDataSizeCommand(this, dataClassId, index, callback));
    }

    public void requestSetUploadFlag(DataClassId dataClassId, int index, BleWriteCompletionCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleSetUploadFlagCommand(this, dataClassId, index, callback));
    }

    // requestGetDataClass APIの種類
    public void requestGetDataClass(DataClassId dataClassId, BleReadProgressCallback callback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleGetDataClassAutoCommand(this, dataClassId, callback));
    }

    public void requestGetDataClass(DataClassId dataClassId, int index, long uploadBlockCounter, BleReadProgressCallback callback) {

        LogUtils.d(LogUtils.m());

        // The long counter is cast to int, so values above Integer.MAX_VALUE lose their high bits.
        executeRequest(new BleGetDataClassManualCommand(this, dataClassId, index, (int) uploadBlockCounter, callback));
    }

    // begin - ファームウェア更新

    // DataClassを設定
    public void requestSetDataClass(DataClassId dataClassId, int tablePosition, byte[] data, BleWriteProgressCallback progressCallback) {

        LogUtils.d(LogUtils.m());

        executeRequest(new BleSetDataClassCommand(this, dataClassId, tablePosition, data, progressCallback));
    }

    // 即切断
    public void requestDisconnectCommand(BleCompletionCallback callback) {
        LogUtils.d(LogUtils.m());
        // Goes through the queue like other commands. When it completes, onExecuteRequest clears
        // isCommandReady, so the next high-speed command sends the connect command again.
        executeRequest(new BleDisconnectCommand(this, callback));
    }

    // ファームウェア転送
    public void requestUpdateFirmware(byte[] firmwareData, BleWriteProgressCallback progressCallback) {
        LogUtils.d(LogUtils.m());
        executeRequest(new BleUpdateFirmwareCommand(this, firmwareData, progressCallback));
    }

    // デバイスリセット
    public void requestResetCommand(BleCompletionCallback callback) {
        LogUtils.d(LogUtils.m());
        executeRequest(new BleResetCommand(this, callback));
    }

    // end - ファームウェア更新

    public synchronized void cancelRequest() {

        LogUtils.d(LogUtils.m());

        // キュー
        Iterator<IBleRequestCommand> iterator = requestCommandQueue.iterator();
        // Only commands that report isCancelable are removed, and onCancel is not called for them.
        // The others keep their order.
        while(iterator.hasNext()) {
            IBleRequestCommand command = iterator.next();
            if (command.isCancelable()) {
                iterator.remove();
            }
        }

        // 送信済み未完了リクエストストップ
        if (requestCommand != null && requestCommand.isCancelable()) {
            // Freeing the slot and clearing isCommandReady makes the next high-speed command
            // resend the connect command before it runs.
            requestCommand.cancel();
            requestCommand = null;
            // 次のコマンドへ
            isCommandReady = false;
            processRequestQueue();
        }
    }


    // 残リクエストプロセス
    final synchronized void processRequestQueue() {

        // Checks in this order: a pending force disconnect, an unfinished level change, a busy
        // slot, an empty queue. A head command needing a higher level stays queued while
        // requestServiceLevel moves the link, and the connection callbacks re-enter here
        // afterwards. High-speed commands also wait for the device lock and the connect command.
        // Only after every check is the head polled and executed.
        LogUtils.d(LogUtils.m());

        // 切断要求後、切断待ち - 途中の処理を中断
        if (isWaitingForceDisconnect) {
            LogUtils.d(LogUtils.m() + ": waiting force disconnect.");
            return;
        }

        // serviceLevel < required サービスレベル変更中
        if (serviceLevel < requiredServiceLevel) {
            LogUtils.d(LogUtils.m() + ": changing service level.");
            return;
        }

        // コマンド発行中
        if (requestCommand != null) {
            LogUtils.d(LogUtils.m() + ": busy.");
            return;
        }

        if (requestCommandQueue.isEmpty()) {

            LogUtils.d(LogUtils.m() + ": queue is empty.");

            // 自動切断タイマー設定
            if (serviceLevel >= HIGH_SPEED_MODE_STANDBY) {
                // With nothing left to do at high speed the idle timer is armed. At lower levels
                // the reconnect instead re-sends SummaryReady at most once per clock hour.
                setAutoDisconnectTimeout();
            }
            else {
                // 再接続時にSummaryReadyを再通知
                Date now = new Date();
                if (needsPostSummaryReady(now)) {
                    LogUtils.d(LogUtils.m() + ": post summary ready in reconnect.");
                    postNotification(NotificationName.BleNotification_SummaryReady, 0);
                    saveLastSummaryReadyDate(now);
                }
            }

            return;
        }

        // 自動切断タイマー解除
        cancelAutoDisconnectTimeout();

        // serviceLevelリクエスト
        IBleRequestCommand queuedCommand = requestCommandQueue.peek();
        // A head command needing 7 while serviceLevel is 3 starts requestServiceLevel(7) and stays
        // at the head until the switch calls back into this method.
        if (serviceLevel < queuedCommand.getRequiredServiceLevel()) {
            requestServiceLevel(queuedCommand.getRequiredServiceLevel());
            return;
        }

        if (queuedCommand.getRequiredServiceLevel() >= HIGH_SPEED_MODE_STANDBY) {
            if (!isDeviceLocked) {
                LogUtils.d(LogUtils.m() + ": waiting lock device.");
                return;
            }
            if (isWaitingCommandReady) {
                LogUtils.d(LogUtils.m() + ": waiting connect command.");
                return;
            }
            if (!isCommandReady) {
                sendConnectCommand();
                return;
            }
        }

        // リクエストコマンド実行開始
        requestCommand = requestCommandQueue.poll();
        processRequest(requestCommand);
    }

    /**
     * An empty queue is swapped in before draining, so commands enqueued by an onCancel land in
     * the new queue, not in the one being drained.
     */
    private synchronized void clearRequestCommandQueue(LocalError reason) {
        LogUtils.d(LogUtils.m());
        Queue<IBleRequestCommand> temp = requestCommandQueue;
        requestCommandQueue = new ConcurrentLinkedQueue<IBleRequestCommand>();
        while(!temp.isEmpty()) {
            IBleRequestCommand command = temp.poll();
            command.onCancel(reason);
        }
    }

    /**
     * The slot is freed before onCancel, so a callback that queues a new command does not find it
     * busy.
     */
    private synchronized void clearRequestCommand(LocalError reason) {
        LogUtils.d(LogUtils.m());
        if (requestCommand != null) {
            IBleRequestCommand command = requestCommand;
            requestCommand = null;
            command.onCancel(reason);
        }
    }

    // リクエスト実行
    private synchronized void processRequest(IBleRequestCommand command) {
        LogUtils.d(LogUtils.m() + ":command=" + command.getClass().getSimpleName());
        command.execute(communication);
    }

    // Pairing released
    boolean isWaitingReleasePairing;

    // Notify event
    public void onExecuteRequest(IBleRequestCommand command) {
        // Only the running command frees the slot and advances the queue. For any other command,
        // only the connect-command reset of a disconnect command applies. A release deferred
        // during the command is carried out here with BLE_NOT_PAIRED instead of starting the next
        // command.
        LogUtils.d(LogUtils.m() + ":command=" + command.getClass().getSimpleName());

        // Disconnect Command
        if (command instanceof BleDisconnectCommand) {
            isCommandReady = false;
        }

        if (requestCommand == command) {

            requestCommand = null;

            // 無効化
            if (isWaitingReleasePairing) {
                isWaitingReleasePairing = false;
                disconnectPeripheral(LocalError.BLE_NOT_PAIRED);
                return;
            }

            if (!isPairing() && peripheral == null) {
                LogUtils.e("BleManager has no pairing device");
                return;
            }

            if (!isBleEnabled()) {
                LogUtils.e("BleManager got request but Bluetooth is now disable");
                return;
            }

            processRequestQueue();
        }
    }

    /**
     * Moves the link toward level, and a level already reached is a no-op. From 0 it reconnects to
     * the stored pairing with no callback and a fresh retry count. From 3 it starts the high-speed
     * switch, through requestSpeedModeHigh from KitKat on or disableDataEvent before. At other
     * levels only the target is recorded; if no caller is waiting, enableHeartRateInternal calls
     * this again once level 3 is reached.
     */
    final void requestServiceLevel(int level) {

        LogUtils.d(LogUtils.m() + ": " + serviceLevel + " -> " + level);

        if (serviceLevel >= level) {
            return;
        }

        requiredServiceLevel = level;

        switch(serviceLevel) {
            case 0:
                reconnectCount = 0;
                // コンテキストから再接続（完了を通知しない）
                connectPeripheral(retrievePeripheral(), null);
                break;

            case LOW_SPEED_MODE_STANDBY:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // check mode
                    requestSpeedModeHigh();
                }
                else {
                    // いったんDataEventを解除
                    disableDataEvent();
                }

                break;

            default:
                break;
        }

    }

    /**
     * java.util.Observable notifies only after setChanged, so the override sets it on each call.
     * Observers then run synchronously on the posting thread.
     */
    public class BleObservable extends Observable {

        public BleObservable() {
            super();
        }

        @Override
        public void notifyObservers(Object data) {
            setChanged();
            LogUtils.d(LogUtils.m() + "::" + hasChanged());
            super.notifyObservers(data);
        }
    }

    /**
     * Only these three names can be observed; adding, removing or posting for any other name does
     * nothing.
     */
    private Map<NotificationName, BleObservable> observableMap = new ConcurrentHashMap<NotificationName, BleObservable>() {{
        put(NotificationName.BleNotification_Disconnect, new BleObservable());
        put(NotificationName.BleNotification_SummaryReady, new BleObservable());
        put(NotificationName.BleNotification_HeartRate, new BleObservable());
    }};

    public void addObserver(NotificationName name, Observer observer){
        LogUtils.d(LogUtils.m() + " NotificationName:" + name);
        Observable o = observableMap.get(name);
        if (o != null) {
            o.addObserver(observer);
            LogUtils.d(LogUtils.m() + ":addObserver:");
        }
    }

    public void removeObserver(NotificationName name, Observer observer){
        LogUtils.d(LogUtils.m() + " NotificationName:" + name);
        Observable o = observableMap.get(name);
        if (o != null) {
            o.deleteObserver(observer);
        }
    }

    /**
     * Heart-rate data arrives as HeartRateMeasurement, summary-ready as the integer 0, both
     * wrapped with the name in a NotificationEntity.
     */
    final void postNotification(NotificationName name, Object data) {
        LogUtils.d(LogUtils.m() + " NotificationName:" + name);

        final BleObservable observable = observableMap.get(name);
        if (observable != null) {
            observable.notifyObservers(new NotificationEntity(name, data));
        }
    }

    /**
     * Hour-precision stamp read by needsPostSummaryReady; releasePairingInfo removes it.
     */
    final void saveLastSummaryReadyDate(Date date) {
        PreferencesUtils.setString("BleManager.last_summary_ready_date", lastSummaryReadyDateToString(date));
    }

    private String loadLastSummaryReadyDate() {
        return PreferencesUtils.getString("BleManager.last_summary_ready_date");
    }

    private void removeLastSummaryReadyDate() {
        PreferencesUtils.setString("BleManager.last_summary_ready_date", null);
    }

    /**
     * Formats to the hour in the default time zone, so any two moments in the same local clock
     * hour give the same string.
     */
    private String lastSummaryReadyDateToString(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH", Locale.US);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
    }

    /**
     * True when no stamp is stored or when its hour differs from now. A stamp made at 10:15 and a
     * check at 10:50 match, so there is no repeat; a check at 11:05 differs and SummaryReady is
     * posted again.
     */
    private boolean needsPostSummaryReady(Date now) {
        String last = loadLastSummaryReadyDate();
        if (last == null) {
            return true;
        }
        String str = lastSummaryReadyDateToString(now);
        LogUtils.d(LogUtils.m() + ": last = " + last + ", now = " + str);
        if (last.equals(str)) {
            return false;
        }
        return true;
    }

    /**
     * Blocks the current thread. An interrupt is logged and ends the wait early, and the caller
     * carries on as if the wait had completed.
     */
    private void sleep(long millis) {
        try {
            LogUtils.f("wating interval " + millis);
            Thread.sleep(millis);
        }
        catch (InterruptedException e) {
            LogUtils.f("wating interval interrupted.");
        }
    }

    /**
     * Forwards each log level of the communication layer to the matching LogUtils method.
     */
    private LoggerInterface logger = new LoggerInterface() {
        @Override
        public void v(String message) {
            LogUtils.v(message, 4);
        }

        @Override
        public void d(String message) {
            LogUtils.d(message, 4);
        }

        @Override
        public void i(String message) {
            LogUtils.i(message, 4);
        }

        @Override
        public void w(String message) {
            LogUtils.w(message, 4);
        }

        @Override
        public void e(String message) {
            LogUtils.e(message, 4);
        }
    };

    /**
     * Handles link-loss notices. They are ignored when idle or while a reconnect is pending. A
     * drop before low-speed standby with retries left is a silent retry, and a drop during a speed
     * change reconnects to finish the switch. Any other drop is reported to a waiting caller and
     * disconnects with the mapped error, cancelling pending commands.
     */
    private DisconnectCallback disconnectCallback = new DisconnectCallback() {
        @Override
        public void onDisconnect(Result result) {

            LogUtils.d(LogUtils.m() + ": receive disconnect notification. result = " + result.getErrorCode().toString() + ", status = " + result.getStatus());

            // 未接続かつ接続要求なしの場合は無視
            if (serviceLevel == 0 && requiredServiceLevel == 0) {
                LogUtils.d(LogUtils.m() + ": Ignore callback [serviceLevel: " + serviceLevel + ", required:" + requiredServiceLevel + "]");
                return;
            }

            if (isWaitingReconnect) {
                LogUtils.d(LogUtils.m() + ": waiting reconnect");
                return;
            }

            // リトライとする
            if (serviceLevel < LOW_SPEED_MODE_STANDBY && reconnectCount <= CONNECT_RETRY_COUNT) {
                // The bound is inclusive: a drop with reconnectCount equal to CONNECT_RETRY_COUNT
                // still retries silently.
                disconnectProcess(LocalError.ERROR_NONE);
                return;
            }

            if (isChangingSpeedMode) {
                disconnectProcess(LocalError.ERROR_NONE);
                // disconnectProcess also ends in reconnectPeripheral, either at once or after its
                // force disconnect. While one reconnect is pending, isWaitingReconnect makes the
                // other return without scheduling.
                reconnectPeripheral();
                return;
            }

            isConnected = false;

            onConnectError(localError(result));
            disconnectProcess(localError(result));
        }
    };

    /**
     * A null result gives BLE_UNKNOWN_ERROR and success gives ERROR_NONE. For a failure, a
     * non-zero status takes priority over the error code: status 133 maps to BLE_GATT_ERROR
     * whatever the code, and status 0 with CommandIsBusy maps to BLE_COMMAND_IS_BUSY. A failure
     * with status 0 and no code stays BLE_UNKNOWN_ERROR.
     */
    public LocalError localError(Result result) {
        LocalError error = LocalError.BLE_UNKNOWN_ERROR;
        if (result == null) {
            return error;
        }
        if (result.isSuccess()) {
            error = LocalError.ERROR_NONE;
        } else {
            if (result.getStatus() != 0) {
                error = localError(result.getStatus());
            } else {
                if (result.getErrorCode() != null) {
                    error = localError(result.getErrorCode());
                }
            }
        }
        return error;
    }

    /**
     * Any status not listed falls through to BLE_UNKNOWN_ERROR.
     */
    private LocalError localError(int status) {
        LocalError error = LocalError.BLE_UNKNOWN_ERROR;
        switch (status) {
            case 2:     // GATT_READ_NOT_PERMITTED
                error = LocalError.BLE_GATT_READ_NOT_PERMITTED;
                break;
            case 3:     // GATT_WRITE_NOT_PERMITTED
                error = LocalError.BLE_GATT_WRITE_NOT_PERMITTED;
                break;
            case 5:    // GATT_INSUFFICIENT_AUTHENTICATION
                error = LocalError.BLE_GATT_INSUFFICIENT_AUTHENTICATION;
                break;
            case 6:    // GATT_REQUEST_NOT_SUPPORTED
                error = LocalError.BLE_GATT_REQUEST_NOT_SUPPORTED;
                break;
            case 7:     // GATT_INVALID_OFFSET
                error = LocalError.BLE_GATT_INVALID_OFFSET;
                break;
            case 13:    // GATT_INVALID_ATTRIBUTE_LENGTH
                error = LocalError.BLE_GATT_INVALID_ATTRIBUTE_LENGTH;
                break;
            case 15:    // GATT_INSUFFICIENT_ENCRYPTION
                error = LocalError.BLE_GATT_INSUFFICIENT_ENCRYPTION;
                break;
            case 129:    // GATT_INTERNAL_ERROR
                error = LocalError.BLE_GATT_INTERNAL_ERROR;
                break;
            case 133:    // GATT_ERROR
                error = LocalError.BLE_GATT_ERROR;
                break;
            case 257:    // GATT_FAILURE
                error = LocalError.BLE_GATT_FAILURE;
                break;
        }
        return error;
    }

    /**
     * Codes not listed fall through to BLE_UNKNOWN_ERROR. CommandParseResponseError shares
     * BLE_COMMAND_UNKNOWN_ERROR with CommandUnknownError. PeripheralNotPaired becomes
     * BLE_LOST_PAIRING, which stops automatic reconnects in disconnectProcessAfter.
     */
    private LocalError localError(ErrorCode errorCode) {
        LocalError error = LocalError.BLE_UNKNOWN_ERROR;
        switch (errorCode) {
            case CharacteristicNotFound: {
                error = LocalError.BLE_CHARACTERISTIC_NOT_FOUND;
                break;
            }
            case BluetoothNotConnected:
            case BluetoothDidDisconnect: {
                error = LocalError.BLE_PERIPHERAL_NOT_CONNECTED;
                break;
            }
            case BluetoothUnavailable: {
                error = LocalError.BLE_UNAVAILALE;
                break;
            }
            case CommandExecutionFailure: {
                error = LocalError.BLE_COMMAND_EXECUTION_FAILURE;
                break;
            }
            case CommandIsBusy: {
                error = LocalError.BLE_COMMAND_IS_BUSY;
                break;
            }
            case CommandTimeoutError: {
                error = LocalError.BLE_COMMAND_TIMEOUT_ERROR;
                break;
            }
            case CommandSequenceError: {
                error = LocalError.BLE_COMMAND_SEQUENCE_ERROR;
                break;
            }
            case CommandInvalidReorder: {
                error = LocalError.BLE_COMMAND_INVALID_REORDER;
                break;
            }
            case CommandNotAvailable: {
                error = LocalError.BLE_COMMAND_NOT_AVAILABLE;
                break;
            }
            case CommandInvalidDataClassId: {
                error = LocalError.BLE_COMMAND_INVALID_DATA_CLASS_ID;
                break;
            }
            case CommandUnknownError: {
                error = LocalError.BLE_COMMAND_UNKNOWN_ERROR;
                break;
            }
            case CommandParseResponseError: {
                error = LocalError.BLE_COMMAND_UNKNOWN_ERROR;
                break;
            }
            case CommandInvalidParameter:
            case CommandInvalidElementId:
            case CommandInvalidFilter:
            case CommandInvalidIndex:
            case CommandInvalidOffset:
            case CommandInvalidOperation:
            case CommandInvalidSize: {
                error = LocalError.BLE_COMMAND_INVALID_PARAMETER;
                break;
            }
            case PeripheralNotPaired: {
                error = LocalError.BLE_LOST_PAIRING;
                break;
            }
            case NoError: {
                error = LocalError.ERROR_NONE;
                break;
            }
            case ServiceNotFound: {
                error = LocalError.BLE_SERVICE_NOT_FOUND;
                break;
            }
            case ExecutionFailure: {
                error = LocalError.BLE_OPERATION_FAILURE;
                break;
            }
            case InvalidParameter: {
                error = LocalError.BLE_INVALID_PARAMETER;
                break;
            }
            case IsBusy: {
                error = LocalError.BLE_INTERNAL_STATE_ERROR;
                break;
            }
        }
        return error;
    }

}
