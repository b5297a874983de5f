/*
 * Keeps the local workout cache in step with the web service for three kinds of request: fetching
 * a date range, updating one workout's details, and deleting one workout. onHandleIntent checks
 * the extras "getRequest", "updateRequest" and "deleteRequest" in that order and acts only on the
 * first one present, after opening the cache database. A fetch saves every page the server
 * returns, then removes cached workouts in the range that the server no longer returns, together
 * with their pulses. Every path ends by broadcasting a WorkoutServiceResponseEntity under
 * "WORKOUT" with its action set, which WebBroadcastReceiver passes to the workout listener.
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;

import com.epson.pulsenseview.application.WebPFWorkoutRecords;
import com.epson.pulsenseview.application.WebPFWorkoutRecordsApp.GetWorkout;
import com.epson.pulsenseview.application.WebPFWorkoutRecordsApp.SetWorkout;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.WorkoutAction;
import com.epson.pulsenseview.entity.sqlite.WorkWorkoutRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceGetRequestEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceResponseEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceUpdateRequestEntity;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutPulseRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Workoutのwebサービス実行クラス.
 * ワークアウト情報のローカルキャッシュデータ更新を行う。
 */
public class WorkoutWebService extends IntentService {
    /**
     * Set while a get request is being processed and cleared when it finishes, so later get
     * requests to the same service instance are handled again.
     */
    private boolean mDownloading;
    private Database cacheDatabase;

    /**
     * DBクラス初期化
     */
    public void init() {
        // This runs at the start of every intent, so each request uses a freshly opened handle.
        cacheDatabase = Database.open(false);
    }

    public WorkoutWebService() {
        super(LogUtils.m());
        LogUtils.d("Constractor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d(LogUtils.m() + "request:" + intent.getSerializableExtra("request"));


        //データ取得
        init();
        WorkoutServiceGetRequestEntity serviceRequest = (WorkoutServiceGetRequestEntity) intent.getSerializableExtra("getRequest");
        if (serviceRequest != null) {
            // すでにdownload実行中なら処理しない
            if (mDownloading) {
                // A get request that arrives while the flag is set returns without broadcasting.
                return;
            }
            // ダウンロード中の処理はintent=1回のみ処理する
            mDownloading = true;
            WorkoutServiceResponseEntity serviceResponse = new WorkoutServiceResponseEntity();
            serviceResponse.setWorkoutAction(WorkoutAction.WORKOUT_GET);
            serviceResponse = getProcess(serviceRequest, serviceResponse);
            mDownloading = false;
            sendBroadcast(serviceResponse);
            // Returning here means an intent that carries both a get and an update extra performs
            // only the get.
            return;
        }

        //データ更新
        WorkoutServiceUpdateRequestEntity serviceUpdateRequest = (WorkoutServiceUpdateRequestEntity) intent.getSerializableExtra("updateRequest");
        if (serviceUpdateRequest != null) {
            WorkoutServiceResponseEntity serviceUpdateResponse = new WorkoutServiceResponseEntity();
            serviceUpdateResponse.setWorkoutAction(WorkoutAction.WORKOUT_SET);
            serviceUpdateResponse = updateProcess(serviceUpdateRequest, serviceUpdateResponse);
            sendBroadcast(serviceUpdateResponse);
            return;
        }

        //データ削除
        String serviceDeleteRequest = intent.getStringExtra("deleteRequest");
        // Delete is reached only when neither a get nor an update extra is present. The string is
        // used as the workout's resource id.
        if(serviceDeleteRequest != null) {
            WorkoutServiceResponseEntity serviceDeleteResponse = new WorkoutServiceResponseEntity();
            serviceDeleteResponse.setWorkoutAction(WorkoutAction.WORKOUT_DEL);
            serviceDeleteResponse = deleteProcess(serviceDeleteRequest, serviceDeleteResponse);
            sendBroadcast(serviceDeleteResponse);
        }

    }

    /**
     * workoutデータ取得処理
     *
     * @param serviceRequest リクエストエンティティ
     * @param response レスポンスエンティティ
     * @return レスポンスエンティティ
     */
    private WorkoutServiceResponseEntity getProcess(WorkoutServiceGetRequestEntity serviceRequest, WorkoutServiceResponseEntity response){

        // 重複チェックのためローカルデータを参照
        Date from = serviceRequest.getFrom();
        Date to = serviceRequest.getTo();

        // Both formats are applied to the same argument array. fromFormat reads index 0 and
        // toFormat reads index 1, so each renders its own bound from the millisecond value as
        // yyyy-MM-dd in the default time zone.
        MessageFormat fromFormat = new MessageFormat("{0,date,yyyy-MM-dd}");
        MessageFormat toFormat = new MessageFormat("{1,date,yyyy-MM-dd}");
        Object[] arrayOrder = { from.getTime(), to.getTime() };
        String fromFix = fromFormat.format(arrayOrder);
        String toFix = toFormat.format(arrayOrder);

        // Despite its name, this list collects the local ids of the cached workouts in the date
        // range. Whatever is still in it after the loop below is treated as deleted on the server.
        List<WorkWorkoutRecordEntity> records = CacheWorkoutRecordsModel.select(cacheDatabase, fromFix, toFix);
        List<String> resourceIdList = new ArrayList<>();
        for (int i = 0; i<records.size(); i++){
            resourceIdList.add(records.get(i).getLocalId());
        }

        List<WorkWorkoutRecordEntity> entityList = new ArrayList<>();
        int page = 0;
        while(true) {
            // Paging works as in the pulse service: with a limit of 50 the offsets run 0, 50, 100,
            // as long as each page comes back full.
            int offset = entityList.size() * page;
            WebPFWorkoutRecords workoutRecords = new WebPFWorkoutRecords(this);
            WebResponseEntity serviceResponse = workoutRecords.loadData(false, true, fromFix, toFix, serviceRequest.getLimit(), offset, serviceRequest.getOrder());
            response.setWebResponseEntity(serviceResponse);
            if(null != serviceResponse){
                if (serviceResponse.isOk()) {
                    //Webから取得したJsonをEntityに変換する
                    entityList = GetWorkout.parseEntity(serviceResponse);
                    //DBにデータを保存する
                    CacheWorkoutRecordsModel.insertOrUpdateAll(cacheDatabase, entityList);

                    //Webに存在するデータをresourceIdListから除外する
                    //日付順で取得したデータ（resourceIdList）と日付指定しローカルDBから取得したデータで重複するものを片方リストから削除する
                    for (int i = 0; i < entityList.size(); i++){
                        // Each downloaded workout is looked up in the cache by its resource id,
                        // and its local id is struck from the list so that it is kept. For
                        // example, with cached ids A, B and C and a server that returns A and C,
                        // only B remains.
                        WorkWorkoutRecordEntity localRecord = CacheWorkoutRecordsModel.selectResourceId(cacheDatabase, entityList.get(i).getId());
                        if(localRecord != null){
                            int postion = resourceIdList.indexOf(localRecord.getLocalId());
                            if(postion >= 0) {
                                resourceIdList.remove(postion);
                            }
                        }
                    }
                    //WebService上に残っているデータが取得しきれていなければ次のループへ
                    if(entityList.size() < serviceRequest.getLimit()){
                        break;
                    }
                    page++;
                } else {
                    // On an error, or a null response below, the list is emptied, so an incomplete
                    // download never deletes cached workouts.
                    resourceIdList.clear();
                    break;
                }
            }else{
                resourceIdList.clear();
                break;
            }
        }

        //WebService上に存在しないデータをローカルから削除する
        for(String localId : resourceIdList) {
            // Records whose resource id is null are left alone. For the rest, pulses are deleted
            // by resource id and the workout by local id.
            WorkWorkoutRecordEntity localRecord = CacheWorkoutRecordsModel.selectLocalId(Database.open(false), localId);
            if(null != localRecord) {
                String resId = localRecord.getId();
                if(resId != null) {
                    CacheWorkoutPulseRecordsModel.delete(cacheDatabase, resId);
                    CacheWorkoutRecordsModel.delete(cacheDatabase, localId);
                }
            }
        }

        return response;
    }

    /**
     * Sends the new name, memo, type and event to the server. On success the cache row is replaced
     * with the server's parsed version, and on WEB_WORKOUT_NOT_FOUND the cached workout and its
     * pulses are removed. Any other error leaves the cache untouched.
     */
    private WorkoutServiceResponseEntity updateProcess(WorkoutServiceUpdateRequestEntity serviceRequest, WorkoutServiceResponseEntity response){

        WebPFWorkoutRecords workoutRecords = new WebPFWorkoutRecords(this);
        WebResponseEntity serviceResponse = workoutRecords.updateData(false, serviceRequest.getId(),
                serviceRequest.getName(), serviceRequest.getMemo(), serviceRequest.getType(), serviceRequest.getEvent());
        response.setWebResponseEntity(serviceResponse);
        if(null != serviceResponse){
            if (serviceResponse.isOk()) {
                WorkWorkoutRecordEntity entity = SetWorkout.parseEntity(serviceResponse);
                CacheWorkoutRecordsModel.update(cacheDatabase, entity);
            } else {
                if(null != serviceResponse) {
                    //WorkoutがWebService上に存在していなければ（削除されていれば）削除する
                    if (serviceResponse.getLocalError() == LocalError.WEB_WORKOUT_NOT_FOUND) {
                        CacheWorkoutPulseRecordsModel.delete(cacheDatabase, serviceRequest.getId());
                        WorkWorkoutRecordEntity worloutRecord = CacheWorkoutRecordsModel.selectResourceId(cacheDatabase, serviceRequest.getId());
                        if (worloutRecord != null) {
                            CacheWorkoutRecordsModel.delete(cacheDatabase, worloutRecord.getLocalId());
                        }
                    }
                }
            }
        }

        return response;
    }

    /**
     * The id is a resource id. After a successful delete, the cached pulses and workout are
     * removed only if a cached workout with that id exists. When the server says the workout is
     * already gone, the pulses are deleted regardless and the workout row is deleted if found.
     * Other errors leave the cache unchanged.
     */
    private WorkoutServiceResponseEntity deleteProcess(String id, WorkoutServiceResponseEntity response){
        WebPFWorkoutRecords workoutRecords = new WebPFWorkoutRecords(this);
        WebResponseEntity serviceResponse = workoutRecords.deleteData(id);
        response.setWebResponseEntity(serviceResponse);
        if(null != serviceResponse){
            if (serviceResponse.isOk()) {
                WorkWorkoutRecordEntity workRec = CacheWorkoutRecordsModel.selectResourceId(cacheDatabase, id);
                if(null != workRec) {
                    CacheWorkoutPulseRecordsModel.delete(cacheDatabase, id);
                    CacheWorkoutRecordsModel.delete(cacheDatabase, workRec.getLocalId());
                }
            } else {
                //DBからも削除する
                if(null != serviceResponse) {
                    //WebService上に存在しないWorkoutを削除する
                    if (serviceResponse.getLocalError() == LocalError.WEB_WORKOUT_NOT_FOUND) {
                        CacheWorkoutPulseRecordsModel.delete(cacheDatabase, id);
                        WorkWorkoutRecordEntity workRec = CacheWorkoutRecordsModel.selectResourceId(cacheDatabase, id);
                        if (null != workRec) {
                            CacheWorkoutRecordsModel.delete(cacheDatabase, workRec.getLocalId());
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * This uses the same action string and package limit as the pulse service, and the "WORKOUT"
     * key routes it to the workout listener.
     */
    private void sendBroadcast(WorkoutServiceResponseEntity response) {
        Intent intent = new Intent();
        intent.putExtra("WORKOUT", response);
        intent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        intent.setPackage(getPackageName());

        sendBroadcast(intent);
    }
}
