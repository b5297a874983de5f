/*
 * Builds web requests for the event marker API and hands them to the inherited send, which
 * receives isAsync unchanged. Each method tags the request with its own request code. Loading
 * passes the date and the direction as URL parameters. Storing sends the whole marker collection
 * as one Gson JSON body. Updating names the marker by id in the URL and sends the changed fields
 * as JSON.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordsEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * The event markers of the app API.
 */
public class WebAppEventMarkers extends BaseAppModel {

    public WebAppEventMarkers(Context context) {
        super(context);
    }

    /**
     * Markers around targetDate; direction "prev" or "next" chooses the side.
     */
    public WebResponseEntity loadData(boolean isAsync, boolean resultDbWrite, String targetDate, String direction) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_EVENT_MARKER);
        webRequest.setResultDbWrite(resultDbWrite);
        // The order matters: targetDate is the first URL parameter and direction the second.
        webRequest.setUrlParams(new String[] { targetDate, direction });
        return send(isAsync, webRequest);
    }

    /**
     * Registers the markers in one bulk request.
     */
    public WebResponseEntity storeData(boolean isAsync, WebEventMarkerRecordsEntity markers) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_EVENT_MARKER);
        // Gson serializes the entire collection at once, so every marker it holds goes out in this
        // single request.
        webRequest.setJsonBody(new Gson().toJson(markers));
        return send(isAsync, webRequest);
    }

    /**
     * Only daytime, memo, feeling, pulse and status are set on the body; id and etag stay unset
     * because the id travels in the URL.
     */
    public WebResponseEntity updateData(boolean isAsync, String id, String daytime, String memo, String feeling, Long pulse, String status) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_EVENT_MARKER);
        webRequest.setUrlParams(new String[] { id });
        WebEventMarkerRecordEntity body = new WebEventMarkerRecordEntity();
        body.setDaytime(daytime);
        body.setMemo(memo);
        body.setFeeling(feeling);
        body.setPulse(pulse);
        body.setStatus(status);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
