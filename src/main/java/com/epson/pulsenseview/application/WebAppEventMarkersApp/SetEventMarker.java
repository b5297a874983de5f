/*
 * Describes a PUT request that updates event-marker data at a path ending in a %s placeholder, and
 * replaces the local work table with the single marker the server returns. responseProcessing
 * checks that the reply is for SET_EVENT_MARKER and decodes the UTF-8 body as one
 * WebEventMarkerRecordEntity. It clears WorkEventMarkerRecordsModel and calls the inherited
 * storeResult only when the response allows a DB write and parsing produced a non-null entity.
 */
package com.epson.pulsenseview.application.WebAppEventMarkersApp;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.application.EpsonWebRequestSpec;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.HttpMethod;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.WorkEventMarkerRecordsModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Partial Database Sync Service
 */
public class SetEventMarker extends BaseEventMarker implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        if (UserDefault.getUserId() == null) {
            // 通常あり得ないので実装ロジックの不具合
            throw new BadLogicException();
        }

        String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
        // The trailing %s is left unformatted, so callers receive a template, not a finished URL.
        url += "/" + UserDefault.getUserId() + "/event_markers/%s";

        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public String getAccept() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getContentType() {
        return "application/json;charset=utf-8";
    }

    @Override
    public String getAuthorization() {
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponse) {
        if (webResponse.getEpsonWebRequestCode() != EpsonWebRequestCode.SET_EVENT_MARKER) {
            throw new BadLogicException("期待してないコード:" + webResponse.getEpsonWebRequestCode());
        }

        Gson gson = new Gson();
        WebEventMarkerRecordEntity entity = null;
        try {
            // The null-body check sits inside the try, so an empty reply just leaves entity null
            // and falls through to the guard below.
            if (webResponse.getBody() != null) {
                entity = gson.fromJson(new String(webResponse.getBody(), "UTF-8"), WebEventMarkerRecordEntity.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Both conditions are needed, because clearing the table after a failed parse would leave
        // it empty with nothing to store. For example, a malformed body prints a trace and keeps
        // every existing row in place.
        if (webResponse.isResultDbWrite() && entity != null) {
            Database db = Database.open(true);

            // 処理逻辑：すべて一旦消す
            WorkEventMarkerRecordsModel.deleteAll(db);

            storeResult(db, entity);
        }
    }
}
