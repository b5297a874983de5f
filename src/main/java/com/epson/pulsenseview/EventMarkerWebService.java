/*
 * Serves event-marker requests on the IntentService worker thread. A "getRequest" extra loads
 * markers for a date from the web and loads locations for the first marker's UTC day. Each stored
 * marker is then paired with the location whose arrival-to-departure span contains its time, and
 * the pairs are saved to the work database. An "updateRequest" extra instead sends a memo and
 * feeling change for one marker. Either path fills an EventMarkerServiceResponseEntity and
 * broadcasts it under W310_COMMON_ACTION with the key "EVENT_MARKER". init opens the work database
 * at the start of every intent, and getProcess reads marker and location rows from it after the
 * web calls.
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.epson.pulsenseview.application.WebAppEventMarkers;
import com.epson.pulsenseview.application.WebAppLocations;
import com.epson.pulsenseview.constant.EventMarkerAction;
import com.epson.pulsenseview.entity.eventmarker.EventMarkerServiceGetRequestEntity;
import com.epson.pulsenseview.entity.eventmarker.EventMarkerServiceResponseEntity;
import com.epson.pulsenseview.entity.eventmarker.EventMarkerServiceUpdateRequestEntity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerWithPositionRecordsEntity;
import com.epson.pulsenseview.entity.sqlite.WorkLocationRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerWithPositionRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkLocationRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * イベントマーカー取得、更新サービス
 */
public class EventMarkerWebService extends IntentService {

    /**
     * Work database handle, reassigned by init at the start of every onHandleIntent call.
     */
    private Database workDatabase;

    /** 降順指定 */
    private static final String ORDER_DESC = "desc";  //降順

    /**
     * コンストラクタ
     */
    public EventMarkerWebService() {
        super(LogUtils.m());
        LogUtils.d("Constractor");

    }

    /**
     * 初期化
     */
    public void init() {
        workDatabase = Database.open(true);
    }

    /**
     * サービス開始時処理実行
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d(LogUtils.m() + "request:" + intent.getSerializableExtra("request"));

        // init must run before either process method, because getProcess reads and writes through
        // workDatabase.
        init();

        // A get request takes precedence: the update extra is checked only when "getRequest" is
        // absent, and an intent with neither extra produces no broadcast.
        EventMarkerServiceGetRequestEntity eventMarkerServiceGetRequestEntity = (EventMarkerServiceGetRequestEntity) intent.getSerializableExtra("getRequest");
        if (eventMarkerServiceGetRequestEntity != null) {
            EventMarkerServiceResponseEntity eventMarkerServiceResponseEntity = new EventMarkerServiceResponseEntity();
            eventMarkerServiceResponseEntity.setEventMarkerAction(EventMarkerAction.EVENT_MARKER_GET);
            getProcess(eventMarkerServiceGetRequestEntity, eventMarkerServiceResponseEntity);
            this.sendBroadcast(eventMarkerServiceResponseEntity);
        } else {
            EventMarkerServiceUpdateRequestEntity eventMarkerServiceUpdateRequestEntity = (EventMarkerServiceUpdateRequestEntity) intent.getSerializableExtra("updateRequest");
            if (eventMarkerServiceUpdateRequestEntity != null) {
                EventMarkerServiceResponseEntity eventMarkerServiceResponseEntity = new EventMarkerServiceResponseEntity();
                eventMarkerServiceResponseEntity.setEventMarkerAction(EventMarkerAction.EVENT_MARKER_SET);
                updateProcess(eventMarkerServiceUpdateRequestEntity, eventMarkerServiceResponseEntity);
                this.sendBroadcast(eventMarkerServiceResponseEntity);
            }
        }
    }


    /**
     * 取得処理
     *
     * @param eventMarkerServiceGetRequestEntity 取得リクエスト
     * @return 取得結果
     */
    private EventMarkerServiceResponseEntity getProcess(EventMarkerServiceGetRequestEntity eventMarkerServiceGetRequestEntity, EventMarkerServiceResponseEntity eventMarkerServiceResponseEntity) {

        //パラメータをサーバ仕様に合わせて変換
        String searchDate = DateTimeConvertHelper.getDbDateString(eventMarkerServiceGetRequestEntity.getTargetDate());

        //イベントマーカー情報取得
        WebResponseEntity responseEventMarker = (new WebAppEventMarkers(this)).loadData(false, eventMarkerServiceGetRequestEntity.isResultDbWrite(), searchDate, eventMarkerServiceGetRequestEntity.getDirection());

        // 先頭のイベントマーカーから対応するlocationsデータを抽出
        List<WorkEventMarkerRecordEntity> listEventMarker = WorkEventMarkerRecordsModel.selectAll(workDatabase);
        // With no stored markers the location step is skipped, and the response keeps the marker
        // result from the first web call.
        if (listEventMarker.size() > 0) {
            // The first marker's daytime is read as UTC and reformatted as a UTC DB date string.
            // Only that single day's locations are loaded, even if later markers fall on other
            // days.
            String date = DateTimeConvertHelper.getDbDateString(
                    DateTimeConvertHelper.makeDateObjectIgnoreTimeZone(
                            listEventMarker.get(0).getDaytime(),
                            TimeZone.getTimeZone("UTC")
                    ),
                    TimeZone.getTimeZone("UTC")
            );
            // This overwrites responseEventMarker, so when markers exist the broadcast carries the
            // location web response instead of the marker one.
            responseEventMarker = (new WebAppLocations(this)).loadData(false, date);

            //イベントマーカー情報＋同時刻の緯度経度取得
            List<WorkEventMarkerRecordEntity> eventMarkerRecordEntities = WorkEventMarkerRecordsModel.selectAll(workDatabase);

            //緯度、経度のリスト
            List<WorkLocationRecordEntity> locationRecordEntities = WorkLocationRecordsModel.selectAll(workDatabase);

            //イベントマーカーが取得できた場合、それに付随する緯度経度の情報を取得する
            if (eventMarkerRecordEntities.size() > 0) {

                // Each marker yields exactly one inserted row. A marker with no matching location
                // is still saved, holding only the fields copied from the marker.
                for (WorkEventMarkerRecordEntity eventMarker : eventMarkerRecordEntities) {

                    //共通でイベントマーカーからプロパティをコピー
                    WorkEventMarkerWithPositionRecordsEntity newLocationPinPositionRecords = new WorkEventMarkerWithPositionRecordsEntity(eventMarker);

                    //緯度・経度のリストがある場合
                    if (!locationRecordEntities.isEmpty()) {
                        //時間をDate型に変換
                        Date markerTime = DateTimeConvertHelper.makeDateObjectRCF(
                                eventMarker.getDaytime(),
                                TimeZone.getTimeZone("UTC")
                        );

                        //イベントマーカーの時刻を含む最初の緯度経度を取得する
                        for (WorkLocationRecordEntity locationRecord : locationRecordEntities) {
                            //時間をDate型に変換
                            Date arrivalTime = DateTimeConvertHelper.makeDateObjectRCF(locationRecord.getArrivalAt(), TimeZone.getTimeZone("UTC"));
                            Date departTime = DateTimeConvertHelper.makeDateObjectRCF(locationRecord.getDepartFrom(), TimeZone.getTimeZone("UTC"));

                            // Both ends of the span are inclusive, e.g. a marker at 10:00 matches
                            // a location spanning 09:30–10:00. The break keeps the first match in
                            // list order.
                            if (arrivalTime.getTime() <= markerTime.getTime() && departTime.getTime() >= markerTime.getTime()) {
                                newLocationPinPositionRecords.setArrivalAt(locationRecord.getArrivalAt());
                                newLocationPinPositionRecords.setDepartFrom(locationRecord.getDepartFrom());
                                newLocationPinPositionRecords.setLatitude(locationRecord.getLatitude());
                                newLocationPinPositionRecords.setLongitude(locationRecord.getLongitude());
                                break;
                            }

                        }
                    }

                    //DBに保存
                    WorkEventMarkerWithPositionRecordsModel.insertOne(workDatabase, newLocationPinPositionRecords);
                }
            }
        }

        // The response carries the last web result only; the database rows written above are not
        // attached to it.
        eventMarkerServiceResponseEntity.setWebResponseEntity(responseEventMarker);

        return eventMarkerServiceResponseEntity;
    }

    /**
     * 更新処理
     *
     * @param eventMarkerServiceUpdateRequestEntity 更新リクエスト
     * @return 更新結果
     */
    private EventMarkerServiceResponseEntity updateProcess(EventMarkerServiceUpdateRequestEntity eventMarkerServiceUpdateRequestEntity, EventMarkerServiceResponseEntity eventMarkerServiceResponseEntity) {

        // Only the id, memo and feeling come from the request; the other parameters are passed as
        // null, and the local database is not touched on this path.
        WebResponseEntity responseEventMarker = (new WebAppEventMarkers(this)).updateData(false, eventMarkerServiceUpdateRequestEntity.getId(), null, eventMarkerServiceUpdateRequestEntity.getMemo(), eventMarkerServiceUpdateRequestEntity.getFeeling(), null, null);

        eventMarkerServiceResponseEntity.setWebResponseEntity(responseEventMarker);

        return eventMarkerServiceResponseEntity;
    }

    /**
     * ブロードキャスト送信
     */
    private void sendBroadcast(EventMarkerServiceResponseEntity eventMarkerServiceResponseEntity) {
        Intent intent = new Intent();

        //データの送信
        if (eventMarkerServiceResponseEntity != null) {
            // Both callers in this class pass a newly created entity; a null would broadcast the
            // action with no extra attached.
            intent.putExtra("EVENT_MARKER", eventMarkerServiceResponseEntity);
        }
        intent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        sendBroadcast(intent);

        return;
    }


    /**
     * Logs, then defers to IntentService, whose onBind returns null, so clients start this service
     * rather than bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.d("onBind");
        return super.onBind(intent);
    }


    @Override
    public void onCreate() {
        LogUtils.d("onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The "function" extra is read only for this log line and plays no part in dispatch.
        LogUtils.d("onStartCommand:function:" + intent.getStringExtra("function"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        // Logged passthrough; nothing in this class calls it, so IntentService's default
        // redelivery setting applies.
        LogUtils.d("setIntentRedelivery");
        super.setIntentRedelivery(enabled);
    }

}
