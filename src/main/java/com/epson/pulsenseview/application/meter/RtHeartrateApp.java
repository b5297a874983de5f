/*
 * Controls real-time heart rate measurement through DeviceDataManagerService and reads its live
 * meter, graph, timing and count data. The service reference and the last start/stop request live
 * in static fields shared by all instances. When no reference is held yet, most methods bind with
 * BIND_AUTO_CREATE, and the connection callback stores the reference, applies the pending start or
 * stop, and unbinds right away. Until that reference exists, the getters return placeholders
 * (null, -1, false or 0) instead of waiting. Resting and maximum heart rate come separately from
 * the cached physical fitness table.
 */
package com.epson.pulsenseview.application.meter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.epson.pulsenseview.DeviceDataManagerService;
import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.entity.meter.RtHeartrateGraphEntity;
import com.epson.pulsenseview.entity.meter.RtHeartrateMeterEntity;
import com.epson.pulsenseview.entity.sqlite.WorkPhysicalFitnessRecordEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;
import java.util.List;

/**
 * リアルタイム計測グラフ用 Application Model
 */
public class RtHeartrateApp extends BaseAppModel {

    /**
     * Static, so a reference obtained through one instance's binding is reused by every other
     * instance and by getDeviceDataManagerService; only onServiceDisconnected sets it back to
     * null.
     */
    static DeviceDataManagerService deviceDataManagerService = null;
    /**
     * Holds the last requested state, true for start and false for stop. onServiceConnected reads
     * it when binding completes, so a stop or start made before the connection arrives replaces
     * the earlier request.
     */
    static boolean beingMeasuredRequest = false;
    /**
     * bindService and unbindService are both called on this Activity.
     */
    Activity activity;
    /**
     * Per instance, unlike the service reference; onServiceConnected passes on the value held by
     * this instance.
     */
    Date stopDateTime;

    /**
     * コンストラクタ
     * @param activity 呼び出し元Activity
     */
    public RtHeartrateApp(final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 計測開始
     */
    public void start() {
        // Clearing the stop time means a start that completes through binding calls
        // startRtHeartrate(null), while the already-connected path calls the no-argument
        // startRtHeartrate.
        this.stopDateTime = null;
        // When Global holds no service intent, srart is called first, and only then is the Global
        // intent read for binding.
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            LogUtils.d("DeviceDataManagerService が起動していない");
            DeviceDataManagerService.srart(getContext());
        }
        beingMeasuredRequest = true;
        // With no reference yet, the start is deferred: bindService returns at once and
        // onServiceConnected performs the start using beingMeasuredRequest.
        if (deviceDataManagerService == null) {
            activity.bindService(Global.getDeviceDataManagerServiceIntent(),
                    bleDataManagerServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            deviceDataManagerService.startRtHeartrate();
        }

    }

    /**
     * 計測開始(指定時間)
     * @param stopDateTime 停止日時
     */
    public void start(Date stopDateTime) {
        // The stop time is stored before binding so that onServiceConnected can pass it on.
        // start() without arguments clears the stored value.
        this.stopDateTime = stopDateTime;
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            LogUtils.d("DeviceDataManagerService が起動していない");
            DeviceDataManagerService.srart(getContext());
        }
        beingMeasuredRequest = true;
        if (deviceDataManagerService == null) {
            activity.bindService(Global.getDeviceDataManagerServiceIntent(),
                    bleDataManagerServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            deviceDataManagerService.startRtHeartrate(stopDateTime);
        }
    }

    /**
     * 計測停止
     */
    public void stop() {
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            LogUtils.d("DeviceDataManagerService が起動していない");
            DeviceDataManagerService.srart(getContext());
        }
        // Set before binding, so a connection that completes later sends stopRtHeartrate(false)
        // rather than a start.
        beingMeasuredRequest = false;
        if (deviceDataManagerService == null) {
            activity.bindService(Global.getDeviceDataManagerServiceIntent(),
                    bleDataManagerServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } else {
            deviceDataManagerService.stopRtHeartrate(false);
        }

    }

    /**
     * リアルタイム計測データの取得
     * @return リアルタイム計測データ
     */
    public RtHeartrateMeterEntity getRtHeartrateMeterEntity() {
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            LogUtils.d("DeviceDataManagerService が起動していない");
            DeviceDataManagerService.srart(getContext());
        }
        // This call does not change beingMeasuredRequest.
        if (deviceDataManagerService == null) {
            activity.bindService(Global.getDeviceDataManagerServiceIntent(),
                    bleDataManagerServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // null here means no service is connected yet; binding has been requested, so a later
            // call can return real data.
            return null;
        } else {
            return deviceDataManagerService.getRtHeartrateMeter();
        }
    }

    /**
     * リアルタイム計測データ(グラフ)の取得
     * @return リアルタイム計測データ(グラフ)
     */
    public RtHeartrateGraphEntity getRtHeartrateGraphEntity() {
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            LogUtils.d("DeviceDataManagerService が起動していない");
            DeviceDataManagerService.srart(getContext());
        }
        // This call does not change beingMeasuredRequest.
        if (deviceDataManagerService == null) {
            activity.bindService(Global.getDeviceDataManagerServiceIntent(),
                    bleDataManagerServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // Same not-connected result as getRtHeartrateMeterEntity: null while binding is only
            // being requested.
            return null;
        } else {
            return deviceDataManagerService.getRtHeartrateGraph();
        }
    }

    /**
     * 体力記録テーブルからHrRest, HrMaxを取得<br>
     * cacheのデータが無い場合, nullを返す.
     * @return 記録データ
     */
    public RtHeartrateMeterEntity getPhysicalFitness() {
        RtHeartrateMeterEntity physicalFitness = new RtHeartrateMeterEntity();
        // Reads every cached fitness record but uses only the first row; for example, two rows
        // give the HrRest and HrMax of list element 0.
        List<WorkPhysicalFitnessRecordEntity> list = CachePhysicalFitnessRecordModel.selectAll(Database.open(false));
        if (list.size() > 0) {
            physicalFitness.setHrRest(list.get(0).getHrRest());
            physicalFitness.setHrMax(list.get(0).getHrMax());
            return physicalFitness;
        } else {
            // An empty table gives null rather than an entity with unset fields, so callers must
            // check for null.
            return null;
        }
    }

    /**
     * リアルタイム計測 開始日時を取得
     * @return リアルタイム計測 開始日時
     */
    public long getRtHeartrateStartTime() {
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            LogUtils.d("DeviceDataManagerService が起動していない");
            DeviceDataManagerService.srart(getContext());
        }
        if (deviceDataManagerService == null) {
            activity.bindService(Global.getDeviceDataManagerServiceIntent(),
                    bleDataManagerServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // -1 signals that no service is connected yet; binding has just been requested.
            return -1;
        } else {
            return deviceDataManagerService.getRtHeartrateStartTime();
        }
    }

    /**
     * リアルタイム計測 停止日時を取得
     * @return リアルタイム計測 停止日時
     */
    public long getRtHeartrateEndTime() {
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            LogUtils.d("DeviceDataManagerService が起動していない");
            DeviceDataManagerService.srart(getContext());
        }
        if (deviceDataManagerService == null) {
            activity.bindService(Global.getDeviceDataManagerServiceIntent(),
                    bleDataManagerServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // Same -1 not-connected value as getRtHeartrateStartTime.
            return -1;
        } else {
            return deviceDataManagerService.getRtHeartrateEndTime();
        }
    }

    /**
     * リアルタイム計測の停止理由が端末の時間変更かを取得
     * @return 停止理由が端末の時間変更か
     */
    public boolean isStopReasonTimeChange() {
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            LogUtils.d("DeviceDataManagerService が起動していない");
            DeviceDataManagerService.srart(getContext());
        }
        if (deviceDataManagerService == null) {
            activity.bindService(Global.getDeviceDataManagerServiceIntent(),
                    bleDataManagerServiceConnection,
                    Context.BIND_AUTO_CREATE);
            // false is also returned when no service is connected yet, so it does not by itself
            // mean a time change was ruled out.
            return false;
        } else {
            return deviceDataManagerService.isStopReasonTimeChange();
        }
    }

    /**
     * 計測中かを取得
     * @return 計測中か
     */
    public boolean isBeingMeasured() {
        // A query only: unlike the other getters it neither starts nor binds the service, so it
        // stays false until some other call has connected.
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            return false;
        } else {
            if (deviceDataManagerService == null) {
                return false;
            } else {
                return deviceDataManagerService.isBeingMeasured();
            }
        }
    }

    /**
     * 計測回数の取得
     * @return 計測回数
     */
    public int getMeasureCount() {
        // Also a query only, returning 0 when no service intent or reference exists, without
        // starting or binding anything.
        if (Global.getDeviceDataManagerServiceIntent() == null) {
            return 0;
        } else {
            if (deviceDataManagerService == null) {
                return 0;
            } else {
                return deviceDataManagerService.getMeasureCount();
            }
        }
    }



    /**
     * コールバック : DeviceDataManagerService, Rt系
     */
    ServiceConnection bleDataManagerServiceConnection = new ServiceConnection() {
        // Shared by every binding request from this instance; a connection from a bind made before
        // a start or stop replaced the request still applies the latest beingMeasuredRequest.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deviceDataManagerService = ((DeviceDataManagerService.BleDataManagerServiceBinder) service).getService();
            if (deviceDataManagerService != null) {
                if (beingMeasuredRequest) {
                    deviceDataManagerService.startRtHeartrate(stopDateTime);
                } else {
                    deviceDataManagerService.stopRtHeartrate(false);
                }
            }
            // Unbinds right after the pending request is applied; the static reference is kept, so
            // later calls use it directly instead of binding again.
            activity.unbindService(bleDataManagerServiceConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes the next start, stop or getter bind again.
            deviceDataManagerService = null;
        }
    };

    /**
     * DeviceDataManagerServiceの取得
     * @return DeviceDataManagerService
     */
    public static DeviceDataManagerService getDeviceDataManagerService() {
        // Returns whatever the last connection stored: null before any connection or after a
        // disconnect.
        return deviceDataManagerService;
    }
}
