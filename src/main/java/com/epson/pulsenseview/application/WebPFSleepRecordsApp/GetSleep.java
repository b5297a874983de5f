/*
 * Fetches a page of the signed-in user's sleep records. It either replaces the local work table
 * with them or turns them into work entities for the caller. getUrl returns a template whose
 * target, limit, offset and order slots are still %s. responseProcessing checks the request code
 * and parses the body through GsonHelper. When writing is requested, it deletes and refills the
 * work table inside one transaction. parseEntity does the same check and parsing but only builds a
 * list and touches no database.
 */
package com.epson.pulsenseview.application.WebPFSleepRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.web.WebSleepRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebSleepRecordsEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkSleepRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GetSleep extends BaseSleep implements EpsonWebRequestSpec {

    public GetSleep() {
        super();
    }

    @Override
    public String getUrl() {
        // A missing user id throws here, before any URL is produced.
        if (UserDefault.getUserId() == null) {
            throw new BadLogicException();
        }
        // Four %s slots remain in the returned string, for target, limit, offset and order, and
        // must be filled before the request is sent.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId()
                + "/sleeps/?target=%s&limit=%s&offset=%s&order=%s";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getContentType() {
        // A GET carries no body, so no content type is declared.
        return null;
    }

    @Override
    public String getAuthorization() {
        return ("Bearer " + UserDefault.getAccessToken());
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        LogUtils.d("sleep check null responseProcessing(): start");
        if (entity.getEpsonWebRequestCode()!=EpsonWebRequestCode.GET_SLEEP) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        // 変換
        WebSleepRecordsEntity record = GsonHelper.fromJson(entity, WebSleepRecordsEntity.class);

        if (entity.isResultDbWrite() && record != null) {  // DB保存?
            Database db = Database.open(true);

            // The delete and every insert share one transaction. If storeResult throws partway,
            // setTransactionSuccessful is never reached, and the finally block ends the
            // transaction without marking it successful.
            db.beginTransaction();
            try {
                WorkSleepRecordsModel.deleteAll(db);
                for (WebSleepRecordEntity item : record.getItems()) {
                    // Logs each record's dates and its l1 and l4 durations before it is stored.
                    LogUtils.d("sleep check null responseProcessing():"+ item.getStart_date()
                                +" / " + item.getEnd_date() + item.getDuration_l1()
                                +" / " + item.getEnd_date() + item.getDuration_l4()
                                                                        );
                    storeResult(db, item);
                }

                // コミットする
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Unlike responseProcessing, this ignores isResultDbWrite and writes nothing. A wrong request
     * code still throws, while a null parse result gives an empty list. For example, a body with
     * two items gives a two-element list in the same order, each element built by
     * BaseSleep.toWorkEntity.
     */
    public static List<WorkSleepRecordEntity> parseEntity(WebResponseEntity entity){
        List<WorkSleepRecordEntity> result = new ArrayList<>() ;
        if (entity.getEpsonWebRequestCode()!=EpsonWebRequestCode.GET_SLEEP) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        // 変換
        WebSleepRecordsEntity record = GsonHelper.fromJson(entity, WebSleepRecordsEntity.class);

        if (record != null) {
            for (WebSleepRecordEntity item : record.getItems()) {
                result.add(BaseSleep.toWorkEntity(item));
            }
        }
        return result;
    }
}
