/*
 * Gives screens one place to start meter-graph data loads and to drive the upload service. Each
 * data method fills a MeterGraphServiceRequestEntity with a MeterData kind, the start date in
 * epoch milliseconds, a count, an optional today value and the caller's request id. It puts the
 * entity in an Intent extra and starts MeterGraphWebService1, or MeterGraphWebService2 for a cache
 * load when screenLogin is 2. Upload control calls the UploadService singleton when it exists.
 * Otherwise the instance methods queue a retry on the global message queue, while the static flag
 * setter and the status checks only log and fall back.
 */
package com.epson.pulsenseview.application.meter;

import android.content.Context;
import android.content.Intent;

import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.entity.appmessage.UploadServiceWaitedMessage;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceRequestEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.service.sync.MeterGraphWebService1;
import com.epson.pulsenseview.service.sync.MeterGraphWebService2;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * Meterグラフ用 Application Model
 */
public class MeterGraphApp extends BaseAppModel {

    /**
     * Kept because every data method needs it both to build the Intent and to call startService.
     */
    private Context context;


    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public MeterGraphApp(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 未アップロードのデータを SQLite からクラウドへアップする.
     * @param requestId リクエストID
     */
    public void doUpload(final String requestId) {
        // UploadService is looked up on every call instead of being held in a field, so a service
        // that starts after this object was built is still found.
        if (UploadService.getUploadService() != null) {
            UploadService.getUploadService().uploadRequest(requestId);

        } else {
            // UploadService の起動を待ってから再実行する
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    doUpload(requestId);
                }
            };
            Global.getMessageQueue().offer(new UploadServiceWaitedMessage(runner));
            LogUtils.d("UploadService.getUploadService() is null");

        }
    }

    /**
     * backgroundUpload のステータス通知フラグをセットする
     * @param isNotification 通知を行うか
     */
    public void setNotificationBackgroundUpload(final boolean isNotification) {
        if (UploadService.getUploadService() != null) {
            UploadService.getUploadService().setNotificationBackgroundUpload(isNotification);

        } else {
            // UploadService の起動を待ってから再実行する
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    setNotificationBackgroundUpload(isNotification);
                }
            };
            Global.getMessageQueue().offer(new UploadServiceWaitedMessage(runner));
            LogUtils.d("UploadService.getUploadService() is null");

        }
    }

    /**
     * Sync 完了時に Cache の再読込を行うよう要求する
     */
    public  static void setCacheDeleteFlag() {
        // Unlike the instance methods, this static setter queues no retry: with no UploadService
        // the flag is not set and only a log line records the call.
        if (UploadService.getUploadService() != null) {
            UploadService.getUploadService().setCacheDeleteFlag(true);
            LogUtils.d("setCacheDeleteFlag() : set deleteFlag");
        } else {
            LogUtils.d("setCacheDeleteFlag() : UploadService.getUploadService() is null");
        }
    }

    /**
     * マイ ログデータ取得
     * @param startDate 開始日
     * @param maxNumberOfLogEntities 最大データ数
     * @param requestId リクエストID
     * @param screenLogin 2 の場合は MeterGraphWebService2 を使用する
     */
    public void getCache(Date startDate, Long maxNumberOfLogEntities, String requestId, int screenLogin) {
        MeterGraphServiceRequestEntity request;
        Intent intent;

        // Any value other than exactly 2 selects MeterGraphWebService1; for example, screenLogin 0
        // or 1 goes to service 1 and only 2 goes to service 2.
        if (screenLogin != 2) {
            intent = new Intent(context, MeterGraphWebService1.class);
        } else {
            intent = new Intent(context, MeterGraphWebService2.class);
        }

        request = new MeterGraphServiceRequestEntity();
        request.setMeterData(MeterData.CACHE);
        // startDate must be non-null, because getTime is called on it; the service receives epoch
        // milliseconds, not the Date.
        request.setStartDate(startDate.getTime());
        // For the cache load, the field named for days carries the caller's maximum number of log
        // entities.
        request.setNumberOfDays(maxNumberOfLogEntities);
        // Only the merged requests set today; every other request type sends null here.
        request.setToday(null);
        request.setRequestId(requestId);
        // The entity travels as an Intent extra under the key "request", so the started service
        // must read it back by that key.
        intent.putExtra("request", request);
        context.startService(intent);
    }

    /**
     * 個人サマリデータ取得(私の健康に表示されるもの)
     * @param startDate 開始日
     * @param requestId リクエストID
     */
    public void getDailySummaryData(Date startDate, String requestId) {
        Intent intent = new Intent(context, MeterGraphWebService1.class);

        MeterGraphServiceRequestEntity request = new MeterGraphServiceRequestEntity();
        request.setMeterData(MeterData.DAILY_SUMMARY);
        request.setStartDate(startDate.getTime());
        // The daily summary always asks for exactly one day, whatever the caller needs.
        request.setNumberOfDays(1L);
        request.setToday(null);
        request.setRequestId(requestId);
        intent.putExtra("request", request);
        context.startService(intent);
    }

    /**
     * サマリデータ取得(心拍計Bank用)<br>
     * Web データと, SQLite キャッシュのデータ をマージする.<br>
     * 開始日を today として渡す.
     * @param startDate 開始日
     * @param requestId リクエストID
     */
    public void getDailySummaryMergedData(Date startDate, String requestId) {
        Intent intent = new Intent(context, MeterGraphWebService1.class);

        MeterGraphServiceRequestEntity request = new MeterGraphServiceRequestEntity();
        request.setMeterData(MeterData.DAILY_SUMMARY_MERGED);
        request.setStartDate(startDate.getTime());
        request.setNumberOfDays(1L);
        // today is the same instant as startDate, so this one-day merged request is anchored on
        // startDate itself; for example, a Date at 1000 ms sets both startDate and today to 1000.
        request.setToday(startDate.getTime());
        request.setRequestId(requestId);
        intent.putExtra("request", request);
        context.startService(intent);
    }

    /**
     * 簡易サマリデータ取得
     * @param startDate 開始日
     * @param maxNumberOfSimpleSummaryEntities 最大データ数
     * @param requestId リクエストID
     */
    public void getSimpleSummaryData(Date startDate, Long maxNumberOfSimpleSummaryEntities, String requestId) {
        Intent intent = new Intent(context, MeterGraphWebService1.class);

        MeterGraphServiceRequestEntity request = new MeterGraphServiceRequestEntity();
        // Same request shape as getData and getWorkoutData; the service can tell them apart only
        // by this MeterData kind.
        request.setMeterData(MeterData.SIMPLE_SUMMARY);
        request.setStartDate(startDate.getTime());
        request.setNumberOfDays(maxNumberOfSimpleSummaryEntities);
        request.setToday(null);
        request.setRequestId(requestId);
        intent.putExtra("request", request);
        context.startService(intent);
    }

    /**
     * ワークアウトサマリデータ取得
     * @param startDate 開始日
     * @param maxNumberOfWorkoutSummaryEntities 最大エンティティ数
     * @param requestId リクエストID
     */
    public void getWorkoutData(Date startDate, Long maxNumberOfWorkoutSummaryEntities, String requestId) {
        Intent intent = new Intent(context, MeterGraphWebService1.class);

        MeterGraphServiceRequestEntity request = new MeterGraphServiceRequestEntity();
        request.setMeterData(MeterData.WORKOUT);
        request.setStartDate(startDate.getTime());
        request.setNumberOfDays(maxNumberOfWorkoutSummaryEntities);
        request.setToday(null);
        request.setRequestId(requestId);
        intent.putExtra("request", request);
        context.startService(intent);
    }

    /**
     * 個人サマリデータ取得(マイ ログに表示されるもの)
     * @param startDate 開始日
     * @param maxNumberOfLogEntities 最大エンティティ数
     * @param requestId リクエストID
     */
    public void getData(Date startDate, Long maxNumberOfLogEntities, String requestId) {
        Intent intent = new Intent(context, MeterGraphWebService1.class);

        MeterGraphServiceRequestEntity request = new MeterGraphServiceRequestEntity();
        // WEB kind, with the caller's entity limit and no today value, unlike the merged variants.
        request.setMeterData(MeterData.WEB);
        request.setStartDate(startDate.getTime());
        request.setNumberOfDays(maxNumberOfLogEntities);
        request.setToday(null);
        request.setRequestId(requestId);
        intent.putExtra("request", request);
        context.startService(intent);
    }

    /**
     * 最新サマリデータ取得(マイ ログ用)<br>
     * Web データと, SQLite キャッシュのデータ をマージする.<br>
     * 引数の today を渡すことで, 今日のデータを SQLite から抽出 + 今日のデータを SQLite へ保存することもできる.
     * @param startDate 開始日
     * @param maxNumberOfLogEntities 最大ログエントリ数
     * @param today 本日
     * @param requestId リクエストID
     */
    public void getDailySummaryMergedData(Date startDate, Long maxNumberOfLogEntities, Date today, String requestId) {
        Intent intent = new Intent(context, MeterGraphWebService1.class);

        MeterGraphServiceRequestEntity request = new MeterGraphServiceRequestEntity();
        request.setMeterData(MeterData.DAILY_SUMMARY_MERGED);
        request.setStartDate(startDate.getTime());
        request.setNumberOfDays(maxNumberOfLogEntities);
        // Unlike the two-argument overload, today is supplied separately from startDate and must
        // be non-null, since getTime is called on it; the count comes from the caller instead of
        // being fixed at 1.
        request.setToday(today.getTime());
        request.setRequestId(requestId);
        intent.putExtra("request", request);
        context.startService(intent);
    }

    /**
     * アップロードキャンセル
     */
    public void cancelRequest() {
        // Same wait-and-retry pattern as doUpload: the queued runnable calls cancelRequest again,
        // so a cancel issued before the service exists is still delivered when the runnable runs.
        if (UploadService.getUploadService() != null) {
            UploadService.getUploadService().cancelRequest();

        } else {
            // UploadService の起動を待ってから再実行する
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    cancelRequest();
                }
            };
            Global.getMessageQueue().offer(new UploadServiceWaitedMessage(runner));
            LogUtils.d("UploadService.getUploadService() is null");

        }
    }

    /**
     * MeterGraphWebService* に対してキャンセルを発行
     * @param requestId リクエストID
     */
    public void sendMerterGraphWebServiceCancel(String requestId) {
        // The cancel is sent to both service classes because getCache may have started either one
        // for this request id.
        MeterGraphWebService1.requestCancel(requestId);
        MeterGraphWebService2.requestCancel(requestId);
    }

    /**
     * 同期中かを判定
     * @return 同期中か
     */
    public boolean isUploading() {
        // Returns false when no UploadService exists, so the caller cannot tell a service that has
        // not started from one that is idle; status queries queue no retry.
        if (UploadService.getUploadService() != null) {
            return UploadService.getUploadService().isUploadRunning();
        } else {
            LogUtils.d("UploadService.getUploadService() is null");
            return false;
        }
    }

    /**
     * バックグラウンド同期中かを判定
     * @return バックグラウンド同期中か
     */
    public boolean isBackgroundUploadingRunning() {
        // Same fallback as isUploading: false whenever no service instance exists.
        if (UploadService.getUploadService() != null) {
            return UploadService.getUploadService().isBackgroundUploadingRunning();
        } else {
            LogUtils.d("UploadService.getUploadService() is null");
            return false;
        }
    }
}
