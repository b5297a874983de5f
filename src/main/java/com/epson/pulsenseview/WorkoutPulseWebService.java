/*
 * Downloads the pulse samples of one workout from the web service page by page, saves them into
 * the local cache database and broadcasts the outcome. Each intent carrying a "getPulseRequest"
 * entity is handled on the IntentService worker thread. init opens the database, getPulseProcess
 * loops over the pages and saves each one, and sendBroadcast delivers a
 * WorkoutPulseServiceResponseEntity under "WORKOUT_PULSE". If the server reports that the workout
 * no longer exists, the cached workout and its pulses are removed instead.
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;

import com.epson.pulsenseview.application.WebPFWorkoutPulseRecords;
import com.epson.pulsenseview.application.WebPFWorkoutPulseRecordsApp.GetWorkoutPulse;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.WorkoutPulseAction;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutPulseRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.workoutPulse.WorkoutPulseServiceResponseEntity;
import com.epson.pulsenseview.entity.workoutPulse.WorkoutServiceGetPulseRequestEntity;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutPulseRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Workoutのwebサービス実行クラス.
 * ワークアウト情報のローカルキャッシュデータ更新を行う。
 */
public class WorkoutPulseWebService extends IntentService {

    /**
     * Holds the requests this service instance has taken on, compared through contains, so
     * equality is whatever the request entity defines. Nothing in this class removes entries, so a
     * request equal to an earlier one is skipped for as long as the instance lives.
     */
    private List<WorkoutServiceGetPulseRequestEntity> mDownloadingList;
    private Database cacheDatabase;

    @Override
    public void onCreate() {
        mDownloadingList = new ArrayList<>();
        super.onCreate();
    }

    /**
     * DBクラス初期化
     */
    public void init() {
        // This is called at the start of every intent, so the database handle is reopened for each
        // request.
        cacheDatabase = Database.open(false);
    }

    public WorkoutPulseWebService() {
        // IntentService uses this name for its worker thread.
        super(LogUtils.m());
        LogUtils.d("Constractor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d(LogUtils.m() + "request:" + intent.getSerializableExtra("request"));


        //データ取得
        init();

        // pulseデータ取得
        WorkoutServiceGetPulseRequestEntity serviceRequestGetPulse = (WorkoutServiceGetPulseRequestEntity) intent.getSerializableExtra("getPulseRequest");
        if(serviceRequestGetPulse != null){
            // すでにdownload実行中に同じrequestが来たら処理しない
            if(mDownloadingList.contains(serviceRequestGetPulse)){
                // A duplicate request returns without sending any broadcast, so listeners get no
                // reply for it.
                return;
            }

            // ダウンロード中の処理開始
            mDownloadingList.add(serviceRequestGetPulse);

            WorkoutPulseServiceResponseEntity serviceRespponseGetPulse = new WorkoutPulseServiceResponseEntity();
            serviceRespponseGetPulse.setWorkoutPulseAction(WorkoutPulseAction.WORKOUT_PULSE_GET);
            serviceRespponseGetPulse.setWorkoutId(serviceRequestGetPulse.getId());
            // The action and workout id are set before the download, so the receiver can tell
            // which workout the result is for whatever the outcome.
            serviceRespponseGetPulse = getPulseProcess(serviceRequestGetPulse, serviceRespponseGetPulse);

            sendBroadcast(serviceRespponseGetPulse);
        }
    }

    /**
     * workoutPulseデータ取得処理
     *
     * @param serviceRequest リクエストエンティティ
     * @param response レスポンスエンティティ
     * @return レスポンスエンティティ
     */
    private WorkoutPulseServiceResponseEntity getPulseProcess(WorkoutServiceGetPulseRequestEntity serviceRequest, WorkoutPulseServiceResponseEntity response) {

        int page = 0;
        List<WorkWorkoutPulseRecordEntity> pulseRecords = new ArrayList<>();
        while (true) {
            // The offset is page size times page number. The loop continues only after a page of
            // at least limit records, so with a limit of 100 the offsets go 0, 100, 200.
            int offset = pulseRecords.size() * page;
            WebPFWorkoutPulseRecords workoutPulseRecords = new WebPFWorkoutPulseRecords(this);
            WebResponseEntity serviceResponse = workoutPulseRecords.loadPulseData(false, false, serviceRequest.getId(), serviceRequest.getLimit(), offset, serviceRequest.getOrder());
            // This is overwritten on each pass, so the returned entity carries the last web
            // response, such as the error that ended the loop.
            response.setWebResponseEntity(serviceResponse);
            if (serviceResponse != null) {
                if (serviceResponse.isOk()) {
                    //Webから取得したJsonをEntityに変換する
                    pulseRecords = GetWorkoutPulse.parseEntity(serviceResponse);

                    //DBにパルスデータを保存する
                    if (pulseRecords.size() != 0 && !pulseRecords.isEmpty()) {
                        //リクエストからWorkoutIdを取得しObjectに設定
                        for (WorkWorkoutPulseRecordEntity ldate : pulseRecords) {
                            // Each parsed row is stamped with the requested workout id before
                            // saving, so cached pulses can later be deleted by that id.
                            ldate.setWorkoutId(serviceRequest.getId());
                        }
                        CacheWorkoutPulseRecordsModel.insertOrUpdateAll(cacheDatabase, pulseRecords);
                    }
                    //WebService上に残っているpulseデータが取得しきれていなければ次のループへ
                    if (pulseRecords.size() < serviceRequest.getLimit()) {
                        // A page shorter than the limit, including an empty one, is the last one.
                        break;
                    }

                    page++;
                } else {
                    //対象のワークアウトがWebサービス上に存在しない時
                    if (serviceResponse != null) {
                        // When the workout is gone from the server, its cached pulses are deleted
                        // by resource id, and its cached workout row is found by resource id and
                        // deleted by local id. Any other error leaves the cache unchanged.
                        if (serviceResponse.getLocalError() == LocalError.WEB_WORKOUT_NOT_FOUND) {
                            CacheWorkoutPulseRecordsModel.delete(cacheDatabase, serviceRequest.getId());
                            WorkWorkoutRecordEntity worloutRecord = CacheWorkoutRecordsModel.selectResourceId(cacheDatabase, serviceRequest.getId());
                            if (worloutRecord != null) {
                                CacheWorkoutRecordsModel.delete(cacheDatabase, worloutRecord.getLocalId());
                            }
                        }
                    }
                    break;
                }
            } else {
                break;
            }

        }

        return response;
    }

    /**
     * This uses the same action as WorkoutWebService and is limited to this app's package; the
     * receiver tells the two results apart by the extra key.
     */
    private void sendBroadcast(WorkoutPulseServiceResponseEntity response) {
        Intent intent = new Intent();
        intent.putExtra("WORKOUT_PULSE", response);
        intent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        intent.setPackage(getPackageName());

        sendBroadcast(intent);
    }
}
