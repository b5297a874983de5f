/*
 * Builds heart-rate trend requests and sends them through BaseAppModel. loadData lists the records
 * of a period, with limit, offset and order as url parameters and the period as query parameters.
 * addData posts a new day's memo and physical condition. updateData sends the same kind of body
 * for the record whose id is the url parameter.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebHRTrendEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * The heart-rate trend (physical condition) records of the app API.
 */
public class WebPFHRTrends extends BaseAppModel {

    public WebPFHRTrends(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync, boolean resultDbWrite, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_HR_TREND);
        // This flag is set only for the list request. addData and updateData leave it as
        // WebRequestEntity creates it.
        webRequest.setResultDbWrite(resultDbWrite);
        // The url parameters go in the order limit, offset, order. For example, limit 50 and
        // offset 100 become "50" and "100".
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }

    /**
     * There is no url parameter here, and the body carries no id.
     */
    public WebResponseEntity addData(boolean isAsync, String day, String memo, String physicalCond) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_HR_TREND);
        WebHRTrendEntity body = new WebHRTrendEntity();
        body.setDay(day);
        body.setMemo(memo);
        body.setPhysical_cond(physicalCond);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }

    public WebResponseEntity updateData(boolean isAsync, String id, String day, String memo, String physicalCond) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_HR_TREND);
        // The record id goes into the URL only. The body holds just day, memo and physical
        // condition.
        webRequest.setUrlParams(new String[] { id });
        WebHRTrendEntity body = new WebHRTrendEntity();
        body.setDay(day);
        body.setMemo(memo);
        body.setPhysical_cond(physicalCond);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
