/*
 * Runs an Android service while heart rate is being measured. Static helpers start, bind and stop
 * it through ServiceUtils. onStartCommand registers a clock-change receiver, registers three BLE
 * observers on a background thread, and schedules a task every 4 seconds. HeartRateObserver writes
 * the latest heart rate, energy value and arrival time into static fields under mLockObject; the
 * timer task reads them under the same lock, stores a work-table row and broadcasts meter and
 * graph entities. startRtHeartrate clears the table and asks the device to reset its energy count,
 * and stopRtHeartrate clears the running statistics.
 */
package com.epson.pulsenseview;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.ble.constant.NotificationName;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkRtHeartRateModel;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.ServiceUtils;

import java.util.Date;
import java.util.Observer;
import java.util.Timer;

/**
 * 計測中に稼働するサービス.
 *
 */
public class DeviceDataManagerService extends Service {

    private static final boolean LOG_FULL = false;

    /**
     * Incremented by each startRtHeartrate call and reset to 0 in onCreate.
     */
    private int measureCount = 0;
    /**
     * Set by stopRtHeartrate to record whether the stop came from a backward clock change; cleared
     * by startRtHeartrate.
     */
    private boolean stopReasonTimeChange = false;
    /**
     * Start time in epoch milliseconds. rtHeartrateEndTime starts equal to it, and the timer task
     * adds 4000 ms per tick while measuring, so the span counts ticks rather than wall time.
     */
    private long rtHeartrateStartTime;
    long rtHeartrateEndTime;
    private BroadcastReceiver receiver;

    /**
     * Lock shared by HeartRateObserver and MeasurementTimerTask around the three current-value
     * fields, so that a tick reads a heart rate, energy value and update time that belong
     * together.
     */
    static Object mLockObject = new Object();
    /**
     * True between startRtHeartrate and stopRtHeartrate. It is static so the timer task and
     * TimeChangeReceiver can read it.
     */
    static boolean beingMeasured;
    /**
     * Arrival time of the last heart-rate notification. It is set when the class loads, so the
     * first tick's 4-second freshness test always has a value.
     */
    private static Date mLastUpdateTime = new Date();
    /**
     * Null until the first notification. The timer task may write the heart rate back as null
     * after 20 s without data.
     */
    private static Long mCurrentHeartRate = null;
    private static Long mCurrentEnergyExpended = null;
    /**
     * Running statistics for the graph, updated by the timer task while measuring. count is the
     * number of readings averaged after the first one.
     */
    Long maxHeartrate = null;
    Long minHeartrate = null;
    Double avgHeartrate = null;
    Long count = 0L;
    /**
     * Highest energy value shown in this measurement; the timer task never shows a lower one.
     * Reset to 0 by startRtHeartrate.
     */
    static Long lastEnergyExpended = 0L;
    /**
     * True while a reset request is pending or has succeeded, which stops HeartRateObserver from
     * sending another. Cleared on failure and by start and stop.
     */
    static boolean sendingEnergyExpended = false;
    /**
     * True from startRtHeartrate until the device confirms the reset. While it is set,
     * HeartRateObserver leaves the energy value at the 0 written by startRtHeartrate.
     */
    static boolean resettingEnergyExpended = false;
    /**
     * 心拍数測定タイマー.
     */
    Timer timer = null;
    /**
     * currentTime is this tick's time. lastTime is the previous tick's time and is also compared
     * by TimeChangeReceiver. mLastValidTime is the arrival time of the last tick's non-null
     * reading.
     */
    Date currentTime;
    Date lastTime = new Date();
    Date mLastValidTime = null;
    /**
     * Latest entities built by the timer task for bound clients. If stopDateTime is set, ticks
     * after that wall time still broadcast the meter but no longer update the graph.
     */
    RtHeartrateMeterEntity rtHeartrateMeterEntity = null;
    RtHeartrateGraphEntity rtHeartrateGraphEntity = null;
    Date stopDateTime = null;

    /**
     * One connection object is shared by start, unbind and stop, so the binding made at start is
     * the one released.
     */
    private static ServiceConnection serviceConnection = new DeviceServiceConnection();

    /**
     * Intent from the last srart call, reused by stop; it is null until srart runs.
     */
    private static Intent intent = null;


    /**
     * Accessors for the shared current values; callers hold mLockObject around them.
     */
    protected static void setCurrentHeartRate(Long mCurrentHeartRate) {
        DeviceDataManagerService.mCurrentHeartRate = mCurrentHeartRate;
    }

    protected static Long getCurrentHeartRate() {
        return mCurrentHeartRate;
    }

    protected static void setCurrentEnergyExpended(Long mCurrentEnergyExpended) {
        DeviceDataManagerService.mCurrentEnergyExpended = mCurrentEnergyExpended;
    }

    protected static Long getCurrentEnergyExpended() {
        return mCurrentEnergyExpended;
    }

    protected static void setLastUpdateTime(Date mLastUpdateTime) {
        DeviceDataManagerService.mLastUpdateTime = mLastUpdateTime;
    }

    protected static Date getLastUpdateTime() {
        return mLastUpdateTime;
    }

    /**
     * 運動中サービス開始*.
     *
     * @param context コンテキスト
     */
    public static void srart(Context context) {
        // Used only for the log line; the start goes ahead whether or not the service is running.
        boolean started = ServiceUtils.isServiceRunning(context,
                DeviceDataManagerService.class.getName());
        LogUtils.d(LogUtils.m() + ":" + started);

        intent = new Intent(context, DeviceDataManagerService.class);
        Global.setDeviceDataManagerServiceIntent(intent);

        ServiceUtils.start(context, intent, serviceConnection);
    }

    /**
     * サービスと通信していたクライアントがアンバインドする場合に呼ぶ.
     *
     * @param context コンテキスト
     */
    public static void unbind(Context context) {
        ServiceUtils.unbind(context, serviceConnection);
    }

    /**
     * 運動中停止*.
     *
     * @param context コンテキスト
     */
    public static void stop(Context context) {

        // An IllegalArgumentException here is printed and not passed on to the caller.
        try {
            ServiceUtils.stop(context, intent, serviceConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d(LogUtils.m() + ":" + intent.getAction());
        // Each bind returns a new binder whose getService gives this instance.
        return new BleDataManagerServiceBinder();
    }

    public long getRtHeartrateEndTime() {

        return this.rtHeartrateEndTime;
    }

    public long getRtHeartrateStartTime() {

        return this.rtHeartrateStartTime;
    }

    public boolean isStopReasonTimeChange() {

        return this.stopReasonTimeChange;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d(LogUtils.m());
        measureCount = 0;
    }

    /**
     * メーター値をブロードキャストする.
     *
     * @param entity : meter
     */
    void sendBroadcast(RtHeartrateMeterEntity entity) {
        Intent i = new Intent();
        i.putExtra("RT_METER", entity);
        // Meter and graph broadcasts use the same action and differ only by extra key, RT_METER or
        // RT_GRAPH.
        i.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        sendBroadcast (i);
    }

    /**
     * グラフ値をブロードキャストする.
     *
     * @param entity : graph
     */
    void sendBroadcast(RtHeartrateGraphEntity entity) {
        Intent i = new Intent();
        i.putExtra("RT_GRAPH", entity);
        i.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        sendBroadcast (i);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(LogUtils.m());

        // The binder is needed to remove the observers registered at start; without it
        // BadLogicException is thrown.
        BleBinder ble = Global.getBle();
        if (ble == null) {
            throw new BadLogicException();
        }

        ble.removeObserver(NotificationName.BleNotification_HeartRate, heartRateObserver);
        ble.removeObserver(NotificationName.BleNotification_Disconnect, disconnectObserver);
        ble.removeObserver(NotificationName.BleNotification_SummaryReady, summaryReadyObserver);

        // Stops the 4-second task; purge drops cancelled tasks from the timer queue.
        timer.cancel();
        timer.purge();

        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Incremented once per tick by MeasurementTimerTask. Logs that check for a multiple of 15
     * therefore fire once a minute, since 15 × 4 s = 60 s.
     */
    static int countForLog = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d(LogUtils.m());
        IntentFilter filter;
        filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        // Registered only once per instance, although onStartCommand runs on every start request.
        if (this.receiver == null) {
            this.receiver = new TimeChangeReceiver(this);

            registerReceiver(this.receiver, filter);
        }


        BleBinder ble = Global.getBle();
        if (ble == null) {
            throw new BadLogicException("0");
        }

        // Registration gets its own thread because ObserverRegistrationTask may wait about 20 s
        // for the BLE service.
        new Thread(new ObserverRegistrationTask(this, ble, intent)).start();

        // TimeChangeReceiver replaces the timer itself, so this only creates the first one.
        if (timer == null) {
            timerSet();
        }

        return START_NOT_STICKY;
    }

    final void timerSet() {
        LogUtils.d(LogUtils.m());
        // Non-daemon timer. The first run is at 4000 ms, then fixed-delay runs every 4000 ms.
        timer = new Timer(false);

        timer.schedule(new MeasurementTimerTask(this), 4000, 4000);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.d(LogUtils.m());
        return super.onUnbind(intent);
    }

    /**
     * Sets the wall time after which ticks stop updating the graph, then starts as usual.
     */
    public void startRtHeartrate(Date time) {
        this.stopDateTime = time;
        startRtHeartrate();
    }

    public void startRtHeartrate() {
        ++measureCount;
        beingMeasured = true;
        sendingEnergyExpended = false;

        // Set before the request so notifications arriving meanwhile cannot overwrite the 0 stored
        // below. If no request goes out because BLE is off or unpaired, HeartRateObserver retries
        // on later notifications while sendingEnergyExpended is false.
        resettingEnergyExpended = true;
        requestResetEnergyExpended();

        // Clears earlier rows so the min and max queries and the graph list cover only this
        // measurement.
        Database db = Database.open(true);
        WorkRtHeartRateModel.deleteAll(db);
        setCurrentEnergyExpended(0L);
        lastEnergyExpended = 0L;

        rtHeartrateStartTime = new Date().getTime();
        rtHeartrateEndTime = rtHeartrateStartTime;
        stopReasonTimeChange = false;
    }

    public void stopRtHeartrate(boolean timeChange) {
        LogUtils.d(LogUtils.m() + ":" + timeChange);

        stopReasonTimeChange = timeChange;

        beingMeasured = false;

        // Max becomes 0 while the others become null, so the next measurement takes its max from
        // the work table instead of seeding it from the first reading.
        maxHeartrate = 0L;
        minHeartrate = null;
        avgHeartrate = null;
        sendingEnergyExpended = false;
        resettingEnergyExpended = false;
        count = 0L;
    }

    public RtHeartrateMeterEntity getRtHeartrateMeter() {

        return this.rtHeartrateMeterEntity;
    }

    public RtHeartrateGraphEntity getRtHeartrateGraph() {

        return this.rtHeartrateGraphEntity;
    }

    public boolean isBeingMeasured() {

        return beingMeasured;
    }

    public int getMeasureCount() {

        return measureCount;
    }

    /**
     * The observers are static, so the objects registered by ObserverRegistrationTask are the same
     * ones onDestroy removes.
     */
    static Observer heartRateObserver = new HeartRateObserver();

    // 切断通知を受け取った時に呼び出されるオブザーバ。
    static Observer disconnectObserver = new DisconnectObserver();

    // 終了処理通知を受け取った時に呼び出されるオブザーバ。
    static Observer summaryReadyObserver = new SummaryReadyObserver();

    /**
     * Sends a reset only when the BLE service exists, BLE is enabled and a device is paired;
     * otherwise it returns with the flags unchanged. sendingEnergyExpended is set before the
     * request so HeartRateObserver does not send a second one while it is pending.
     */
    static void requestResetEnergyExpended() {
        BleBinder ble = Global.getBle();
        if (ble != null) {
            if (ble.getBleService() == null) {
                return;
            } else {
                BleCompletionCallback callback = null;
                if (ble.isBleEnabled() && ble.isPairing()) {
                    sendingEnergyExpended = true;
                    callback = new EnergyResetCallback();
                    ble.requestResetEnergyExpended(callback);
                }
            }
        }
    }

    /**
     * サービス取得用バインダ.
     */
    public class BleDataManagerServiceBinder extends Binder {

        /**
         * Returns the outer instance so a bound client can call the service's methods directly.
         */
        public DeviceDataManagerService getService() {
            return DeviceDataManagerService.this;
        }

    }
}
