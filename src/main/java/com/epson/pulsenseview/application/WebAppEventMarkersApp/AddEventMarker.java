/*
 * Describes a POST request that bulk-registers event markers for the current user and applies the
 * server's reply to the local work table. The getters supply the URL, the method, JSON headers and
 * a bearer token taken from UserDefault. responseProcessing checks that the reply belongs to
 * ADD_EVENT_MARKER and decodes the body as one WebEventMarkerRecordEntity. When the response
 * allows a DB write, it empties WorkEventMarkerRecordsModel and then hands the entity to the
 * inherited storeResult.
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
public class AddEventMarker extends BaseEventMarker implements EpsonWebRequestSpec {

    @Override
    public String getUrl() {
        String url = AppConfig.getWebApiHostName() + AppConfig.WEBAPI_DIR + "users";
        // The URL is built fresh on each call, so it follows whatever user id UserDefault holds at
        // that moment.
        url += "/" + UserDefault.getUserId() + "/event_markers/bulk_regist/";

        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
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
        // The token is read on each call, so a refreshed access token is picked up by the same
        // object.
        return "Bearer " + UserDefault.getAccessToken();
    }

    @Override
    public void responseProcessing(WebResponseEntity webResponse) {
        if (webResponse.getEpsonWebRequestCode() != EpsonWebRequestCode.ADD_EVENT_MARKER) {
            // A reply tagged for another request was routed to the wrong handler, and failing here
            // keeps it away from the work table.
            throw new BadLogicException("期待してないコード:" + webResponse.getEpsonWebRequestCode());
        }

        if (webResponse.getBody() != null) {
            Gson gson = new Gson();
            WebEventMarkerRecordEntity entity = null;
            try {
                // The body bytes are decoded as UTF-8, the charset declared in getAccept. On a
                // syntax or encoding error the trace is printed and entity stays null.
                entity = gson.fromJson(new String(webResponse.getBody(), "UTF-8"), WebEventMarkerRecordEntity.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (webResponse.isResultDbWrite()) {
                Database db = Database.open(true);

                // 処理逻辑：すべて一旦消す
                WorkEventMarkerRecordsModel.deleteAll(db);

                storeResult(db, entity);
            }
        }
    }

}
