/*
 * Handles heart-rate trend requests on the IntentService worker thread and keeps the cache
 * database in step with the web platform. A "getRequest" pages sleep summaries and then HR trends
 * for a date range into the cache, then deletes cached rows whose end date the server no longer
 * returns. An "updateRequest" or "addRequest" sends one trend change and, on success, writes the
 * parsed result to the cache. Extras are checked in the order get, update, add, and only the first
 * one present is handled. Each handled request fills an HRTrendServiceResponseEntity that is
 * broadcast under W310_COMMON_ACTION with the key "HR_TREND".
 */
package com.epson.pulsenseview;

import android.app.IntentService;
import android.content.Intent;

import com.epson.pulsenseview.application.WebPFHRTrends;
import com.epson.pulsenseview.application.WebPFHRTrendsApp.AddHRTrend;
import com.epson.pulsenseview.application.WebPFHRTrendsApp.GetHRTrend;
import com.epson.pulsenseview.application.WebPFHRTrendsApp.SetHRTrend;
import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleepSummary;
import com.epson.pulsenseview.application.WebPFSleepsDailySummary;
import com.epson.pulsenseview.constant.HRTrendAction;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceAddRequestEntity;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceGetRequestEntity;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceResponseEntity;
import com.epson.pulsenseview.entity.hrtrend.HRTrendServiceUpdateRequestEntity;
import com.epson.pulsenseview.entity.sqlite.WorkHRTrendsEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepsSummaryRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.model.sqlite.CacheHRTrendModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * HRトレンド取得、更新サービス
 */
public class HRTrendWebService extends IntentService {

    //キャッシュDB
    private Database cacheDatabase;

    /** ダウンロード中リクエストリスト */
    private List<HRTrendServiceGetRequestEntity> mDownloadingList;

    /**
     * コンストラクタ
     */
    public HRTrendWebService() {
        super(LogUtils.m());
        LogUtils.d("Constractor");
    }

    /**
     * 初期化
     */
    public void init() {
        cacheDatabase = Database.open(false);
    }

    @Override
    public void onCreate() {

        // Created once per service instance, and entries are never removed here. A get request
        // equal (per its equals) to an earlier one is therefore skipped, with no broadcast, for as
        // long as this instance lives.
        mDownloadingList = new ArrayList<HRTrendServiceGetRequestEntity>();

        super.onCreate();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.d(LogUtils.m() + "request:" + intent.getSerializableExtra("request"));

        // Runs before any branch, so every process method sees a freshly opened cache handle.
        init();

        HRTrendServiceGetRequestEntity hrTrendServiceGetRequestEntity = (HRTrendServiceGetRequestEntity) intent.getSerializableExtra("getRequest");
        if (hrTrendServiceGetRequestEntity != null) {
            //ダウンロード処理
            if (!mDownloadingList.contains(hrTrendServiceGetRequestEntity)) {
                //ダウンロードリストに追加
                mDownloadingList.add(hrTrendServiceGetRequestEntity);

                HRTrendServiceResponseEntity hrTrendServiceResponseEntity = new HRTrendServiceResponseEntity();
                hrTrendServiceResponseEntity.setHrTrendAction(HRTrendAction.HR_TREND_GET);
                // From and To are copied onto the response so receivers can tell which date range
                // it answers.
                hrTrendServiceResponseEntity.setFrom(hrTrendServiceGetRequestEntity.getFrom());
                hrTrendServiceResponseEntity.setTo(hrTrendServiceGetRequestEntity.getTo());

                getProcess(hrTrendServiceGetRequestEntity, hrTrendServiceResponseEntity);
                this.sendBroadcast(hrTrendServiceResponseEntity);
            }
        } else {
            // Update is checked only when there is no get request, and add only when neither get
            // nor update is present.
            HRTrendServiceUpdateRequestEntity hrTrendServiceUpdateRequestEntity = (HRTrendServiceUpdateRequestEntity) intent.getSerializableExtra("updateRequest");
            if (hrTrendServiceUpdateRequestEntity != null) {
                HRTrendServiceResponseEntity hrTrendServiceResponseEntity = new HRTrendServiceResponseEntity();
                hrTrendServiceResponseEntity.setHrTrendAction(HRTrendAction.HR_TREND_SET);

                updateProcess(hrTrendServiceUpdateRequestEntity, hrTrendServiceResponseEntity);
                this.sendBroadcast(hrTrendServiceResponseEntity);
            } else {
                HRTrendServiceAddRequestEntity hrTrendServiceAddRequestEntity = (HRTrendServiceAddRequestEntity) intent.getSerializableExtra("addRequest");
                if (hrTrendServiceAddRequestEntity != null) {
                    HRTrendServiceResponseEntity hrTrendServiceResponseEntity = new HRTrendServiceResponseEntity();
                    hrTrendServiceResponseEntity.setHrTrendAction(HRTrendAction.HR_TREND_ADD);

                    addProcess(hrTrendServiceAddRequestEntity, hrTrendServiceResponseEntity);
                    this.sendBroadcast(hrTrendServiceResponseEntity);
                }
            }
        }
    }

    /**
     * 登録処理
     *
     * @param hrTrendServiceAddRequestEntity 登録リクエスト
     * @return 登録結果
     */
    private HRTrendServiceResponseEntity addProcess(HRTrendServiceAddRequestEntity hrTrendServiceAddRequestEntity, HRTrendServiceResponseEntity hrTrendServiceResponseEntity) {

        //日付のパラメータを"yyyy-MM-dd"の形式に変換
        String date = new MessageFormat("{0,date,yyyy-MM-dd}").format(new Object[]{hrTrendServiceAddRequestEntity.getDate()});

        // The date goes out as a yyyy-MM-dd string. MessageFormat uses the default time zone, so
        // an instant at 23:30 UTC formats as the next day on a device set to UTC+9.
        WebResponseEntity responseAddTrend = (new WebPFHRTrends(this)).addData(false, date, hrTrendServiceAddRequestEntity.getMemo(), hrTrendServiceAddRequestEntity.getPhysicalCond());

        hrTrendServiceResponseEntity.setWebResponseEntity(responseAddTrend);

        // DB保存
        if (responseAddTrend != null && responseAddTrend.isOk() == true) {
            // Only a successful response is parsed and cached; on failure the response still
            // carries the error and the cache is left unchanged.
            WorkHRTrendsEntity workHRTrendsEntity = AddHRTrend.parseEntity(responseAddTrend);
            CacheHRTrendModel.insertOne(cacheDatabase, workHRTrendsEntity);
        }

        return hrTrendServiceResponseEntity;
    }

    /**
     * 取得処理
     *
     * @param hrTrendServiceGetRequestEntity 取得リクエスト
     * @return 取得結果
     */
    private HRTrendServiceResponseEntity getProcess(HRTrendServiceGetRequestEntity hrTrendServiceGetRequestEntity, HRTrendServiceResponseEntity hrTrendServiceResponseEntity) {

        Date fromDate = hrTrendServiceGetRequestEntity.getFrom();
        Date toDate = hrTrendServiceGetRequestEntity.getTo();

        //日付のパラメータを"yyyy-MM-dd"の形式に変換
        MessageFormat fromFormat = new MessageFormat("{0,date,yyyy-MM-dd}");
        // This pattern refers to argument index 1, so the shared two-element array formats toDate
        // here and fromDate in fromFormat. The array holds epoch milliseconds, which the date
        // subformat accepts as Numbers.
        MessageFormat toFormat = new MessageFormat("{1,date,yyyy-MM-dd}");
        String from = fromFormat.format(new Object[]{fromDate.getTime(), toDate.getTime()});
        String to = toFormat.format(new Object[]{fromDate.getTime(), toDate.getTime()});

        // キャッシュから日付をwhere句に設定して睡眠データを取得
        List<WorkSleepsSummaryRecordEntity> sleepRecords = CacheSleepsSummaryRecordsModel.select(cacheDatabase, from, to);

        // キャッシュデータと比較用にendDateのみのリストを作成する
        List<String> beforeEndDateList = new ArrayList<String>();
        // Holds the end date of each cached summary in the range. Dates matched by server records
        // are removed in the loop below, so whatever remains is stale and gets deleted.
        for (int i = 0; i < sleepRecords.size(); i++) {
            beforeEndDateList.add(sleepRecords.get(i).getEndDate());
        }

        WebResponseEntity tempResponseGetSleepSummary = null;
        List<WorkSleepsSummaryRecordEntity> workSleepsSummaryRecordEntityList = new ArrayList<WorkSleepsSummaryRecordEntity>();
        List<WorkHRTrendsEntity> hrTrendsList = new ArrayList<>();
        // The offset is the page number times the previous page's size. With limit 10, pages
        // return offsets 0, 10, 20 while each full page holds 10 rows; a 4-row page at offset 20
        // ends the loop.
        for (int page = 0; ; page++) {
            // 睡眠サマリデータを取得
            int offset = (page * workSleepsSummaryRecordEntityList.size());
            tempResponseGetSleepSummary = new WebPFSleepsDailySummary(this).loadData(
                    false,
                    true, from, to, hrTrendServiceGetRequestEntity.getLimit(), offset, hrTrendServiceGetRequestEntity.getOrder());

            // Each page overwrites the response, so it ends up holding the final page or the
            // failing one. The trend loop overwrites it again later.
            hrTrendServiceResponseEntity.setWebResponseEntity(tempResponseGetSleepSummary);

            // DB保存
            if (tempResponseGetSleepSummary != null && tempResponseGetSleepSummary.isOk() == true) {
                workSleepsSummaryRecordEntityList = GetSleepSummary.parseEntity(tempResponseGetSleepSummary);
                CacheSleepsSummaryRecordsModel.insertOrUpdateAll(cacheDatabase, workSleepsSummaryRecordEntityList);

                for (int i = 0; i < workSleepsSummaryRecordEntityList.size(); i++) {
                    // indexOf and remove drop one occurrence per server record, so a cached end
                    // date listed twice needs two matching server records to survive.
                    int idx = beforeEndDateList.indexOf(workSleepsSummaryRecordEntityList.get(i).getEndDate());
                    if (idx >= 0) {
                        beforeEndDateList.remove(idx);
                    }
                }

                // 規定数未満は最終と判断してbreak
                if (workSleepsSummaryRecordEntityList.size() < hrTrendServiceGetRequestEntity.getLimit()) {
                    // A short page ends paging. When the total is an exact multiple of the limit,
                    // one extra request returning an empty page ends it instead.
                    break;
                }
            } else {
                // A null or failed page returns at once, skipping the stale-row deletion and the
                // whole trend download.
                return hrTrendServiceResponseEntity;
            }
        }

        // サーバデータに無いキャッシュデータを削除
        for (String endDate : beforeEndDateList) {
            try {
                // Each stale end date is deleted in its own transaction, which finally closes
                // whether or not the delete throws.
                cacheDatabase.beginTransaction();

                /* サーバー再取得時にデータ無かったらキャッシュデータを消す */
                CacheSleepsSummaryRecordsModel.delete(cacheDatabase, endDate);

                cacheDatabase.setTransactionSuccessful();
            } finally {
                cacheDatabase.endTransaction();
            }
        }

        // トレンドデータ取得
        for (int page = 0; ; page++) {
            // HRTrendデータを取得
            int hrOffset = (page * hrTrendsList.size());
            // Same paging scheme as the sleep loop, with hrOffset built from the previous trend
            // page's size.
            WebResponseEntity responseGetTrend = (new WebPFHRTrends(this)).loadData(false, true, from, to, hrTrendServiceGetRequestEntity.getLimit(), hrOffset, hrTrendServiceGetRequestEntity.getOrder());
            hrTrendServiceResponseEntity.setWebResponseEntity(responseGetTrend);

            if (responseGetTrend != null && responseGetTrend.isOk() == true) {
                hrTrendsList = GetHRTrend.parseEntity(responseGetTrend);
                CacheHRTrendModel.insertOrUpdateAll(cacheDatabase, hrTrendsList);

                // 規定数未満は最終と判断してbreak
                if (hrTrendsList.size() < hrTrendServiceGetRequestEntity.getLimit()) {
                    break;
                }
            } else {
                return hrTrendServiceResponseEntity;
            }
        }

        // サーバデータに無いキャッシュデータを削除
        for (String endDate : beforeEndDateList) {
            // Trend cache rows are deleted using the end dates that were missing from the sleep
            // summaries. The trend pages themselves are not compared against the cache.
            try {
                cacheDatabase.beginTransaction();

                /* サーバー再取得時にデータ無かったらキャッシュデータを消す */
                CacheHRTrendModel.delete(cacheDatabase, endDate);

                cacheDatabase.setTransactionSuccessful();
            } finally {
                cacheDatabase.endTransaction();
            }
        }

        // On full success the response holds the last trend page's web result.
        return hrTrendServiceResponseEntity;
    }

    /**
     * 更新処理
     *
     * @param hrTrendServiceUpdateRequestEntity 更新リクエスト
     * @return 更新結果
     */
    private HRTrendServiceResponseEntity updateProcess(HRTrendServiceUpdateRequestEntity hrTrendServiceUpdateRequestEntity, HRTrendServiceResponseEntity hrTrendServiceResponseEntity) {

        //日付のパラメータを"yyyy-MM-dd"の形式に変換
        String date = new MessageFormat("{0,date,yyyy-MM-dd}").format(new Object[]{hrTrendServiceUpdateRequestEntity.getDate()});
        // The date is formatted as in addProcess, and the id selects which trend the server
        // changes.
        WebResponseEntity responseUpdateTrend = (new WebPFHRTrends(this)).updateData(false, hrTrendServiceUpdateRequestEntity.getId(), date, hrTrendServiceUpdateRequestEntity.getMemo(), hrTrendServiceUpdateRequestEntity.getPhysicalCond());
        hrTrendServiceResponseEntity.setWebResponseEntity(responseUpdateTrend);

        //DB保存
        if (responseUpdateTrend != null && responseUpdateTrend.isOk() == true) {
            // On success the parsed trend goes through CacheHRTrendModel.update rather than
            // insertOne, unlike addProcess.
            WorkHRTrendsEntity workHRTrendsEntity = SetHRTrend.parseEntity(responseUpdateTrend);
            CacheHRTrendModel.update(cacheDatabase, workHRTrendsEntity);
        }

        return hrTrendServiceResponseEntity;
    }


    /**
     * ブロードキャスト送信
     */
    private void sendBroadcast(HRTrendServiceResponseEntity hrTrendServiceResponseEntity) {

        Intent intent = new Intent();
        // Receivers sharing W310_COMMON_ACTION look for the "HR_TREND" key to pick out this
        // service's responses.
        intent.putExtra("HR_TREND", hrTrendServiceResponseEntity);
        intent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
        sendBroadcast(intent);

        return;
    }
}
