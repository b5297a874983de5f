/*
 * Fetches a page of the signed-in user's body-weight entries. The URL template still holds %s
 * slots for limit, offset and order. responseProcessing checks the request code and parses through
 * GsonHelper. On an OK response it rewrites the work table in one transaction, then upserts the
 * same items into the cache table in a second transaction. parseEntity shares the check and
 * parsing but only returns converted entities.
 */
package com.epson.pulsenseview.application.WebPFWeightRecordsApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.web.WebBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebBodyWeightRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;

import java.util.ArrayList;
import java.util.List;

public class GetBodyWeight extends BaseBodyWeight implements EpsonWebRequestSpec {

    public GetBodyWeight() {
        super();
    }

    @Override
    public String getUrl() {
        // A missing user id throws before any URL is built.
        if (UserDefault.getUserId() == null) {
            throw new BadLogicException();
        }
        // Three %s slots remain, for limit, offset and order, and must be substituted before
        // sending.
        return AppConfig.getWebPfHostName() + "/1/wellness/users/" + UserDefault.getUserId()
                + "/body_weights/?limit=%s&offset=%s&order=%s";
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
        // No content type is set because a GET sends no body.
        return null;
    }

    @Override
    public String getAuthorization() {
        return ("Bearer " + UserDefault.getAccessToken());
    }

    @Override
    public void responseProcessing(WebResponseEntity entity) {
        if (entity.getEpsonWebRequestCode()!=EpsonWebRequestCode.GET_WEIGHT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        // 変換
        WebBodyWeightRecordsEntity record = GsonHelper.fromJson(entity, WebBodyWeightRecordsEntity.class);

        // This path is gated on isOk rather than isResultDbWrite, so every OK response with a
        // parsed body rewrites the tables.
        if (entity.isOk() && record != null) {  // DB保存?
            Database db = Database.open(true);

            // Deleting and reinserting happen in one transaction. If an insert throws,
            // setTransactionSuccessful is skipped and the finally block ends the transaction
            // without marking it successful.
            db.beginTransaction();

            try {
                WorkBodyWeightRecordsModel.deleteAll(db);
                for (WebBodyWeightRecordEntity item : record.getItems()) {
                    storeResult(db, item);
                }

                // コミットする
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // キャッシュデータに上書きする
            Database cacheDb = Database.open(false);
            // The cache is upserted, never cleared, so cached entries missing from this page stay
            // in place. This is a separate transaction, begun only after the work-table
            // transaction has ended.
            cacheDb.beginTransaction();
            try {
                for (WebBodyWeightRecordEntity item : record.getItems()) {
                    CacheBodyWeightRecordsModel.insertOrUpdateOne(cacheDb, BaseBodyWeight.toWorkEntity(item));
                }

                // コミットする
                cacheDb.setTransactionSuccessful();
            } finally {
                cacheDb.endTransaction();
            }
        }
    }

    /**
     * Writes nothing. A wrong code throws, and a non-OK response or a null parse gives an empty
     * list. For example, an OK body with three items gives three work entities in response order.
     */
    public static List<WorkBodyWeightRecordEntity> parseEntity(WebResponseEntity entity){
        List<WorkBodyWeightRecordEntity> result = new ArrayList<>() ;
        if (entity.getEpsonWebRequestCode()!=EpsonWebRequestCode.GET_WEIGHT) {
            throw new BadLogicException("期待してないコード:" + entity.getEpsonWebRequestCode());
        }

        // 変換
        WebBodyWeightRecordsEntity record = GsonHelper.fromJson(entity, WebBodyWeightRecordsEntity.class);

        if (entity.isOk()) {
            if (record != null) {
                for (WebBodyWeightRecordEntity item : record.getItems()) {
                    result.add(BaseBodyWeight.toWorkEntity(item));
                }
            }
        }
        return result;
    }

}
