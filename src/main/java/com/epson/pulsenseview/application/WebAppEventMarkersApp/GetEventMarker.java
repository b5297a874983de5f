/*
 * Describes a GET request that reads a user's event markers and mirrors them into the local work
 * table. getUrl returns a template whose target_date and direction values are %s placeholders.
 * responseProcessing checks that the reply is for GET_EVENT_MARKER and parses it with GsonHelper
 * into a list wrapper. On a DB-writable reply it clears WorkEventMarkerRecordsModel and stores
 * each item through the inherited storeResult. parseEntity applies the same checks but converts
 * the items to work entities in memory instead of writing them.
 */
package com.epson.pulsenseview.application.WebAppEventMarkersApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordsEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.helper.GsonHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerRecordsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Partial Database Sync Service
 */
public class GetEventMarker extends BaseEventMarker implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        // A missing user id throws before any URL is built, instead of producing a path that
        // contains the text null.
        if (UserDefault.getUserId() == null) {
            // 通常あり得ないので実装ロジックの不具合
            throw new BadLogicException();
        }

        String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
        // The result still holds two %s placeholders, so the string is a format template rather
        // than a finished URL.
        url += "/" + UserDefault.getUserId() + "/event_markers/?target_date=%s&direction=%s";

        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getAccept() {
        // No Accept value is given for this GET, whereas AddEventMarker and SetEventMarker return
        // JSON with UTF-8.
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponse) {
        if (webResponse.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_EVENT_MARKER) {
            throw new BadLogicException("期待してないコード:" + webResponse.getEpsonWebRequestCode());
        }
        // GsonHelper reads the body from the response; a null result makes the DB branch below
        // skip and leaves the table untouched.
        WebEventMarkerRecordsEntity records = GsonHelper.fromJson(webResponse, WebEventMarkerRecordsEntity.class);

        // Clear then insert: after a DB-writable, parsable response the work table holds exactly the
        // returned items. For example, 3 items leave 3 rows, whatever was stored before.
        if (webResponse.isResultDbWrite() && records != null) {
            Database db = Database.open(true);

            // 処理逻辑：すべて一旦消す
            WorkEventMarkerRecordsModel.deleteAll(db);

            for (WebEventMarkerRecordEntity entity : records.getItems()) {
                storeResult(db, entity);
            }
        }
    }

    /**
     * SQLエンティティに変換し一覧にして返す
     */
    public static List<WorkEventMarkerRecordEntity> parseEntity(WebResponseEntity response) {
        // The list is created before the checks, so every path that does not throw returns a list
        // and never null. It stays empty when the reply is not DB-writable or does not parse.
        List<WorkEventMarkerRecordEntity> records = new ArrayList<>();

        if (response.getEpsonWebRequestCode() != EpsonWebRequestCode.GET_EVENT_MARKER) {
            throw new BadLogicException("期待してないコード:" + response.getEpsonWebRequestCode());
        }
        WebEventMarkerRecordsEntity sleepRecords = GsonHelper.fromJson(response, WebEventMarkerRecordsEntity.class);

        // This uses the same DB-write flag as responseProcessing, though nothing is written here.
        // For example, a reply with 2 items and the flag set yields a list of 2 converted
        // entities.
        if (response.isResultDbWrite() && sleepRecords != null) {
            for (WebEventMarkerRecordEntity record : sleepRecords.getItems()) {

                // toWorkEntity, from BaseEventMarker, converts each web record to its SQLite form,
                // and the list keeps the server's item order.
                records.add(toWorkEntity(record));
            }
        }
        return records;
    }
}
