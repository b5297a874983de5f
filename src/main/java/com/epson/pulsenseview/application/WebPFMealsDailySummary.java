/*
 * Builds a GET_MEAL_SUMMARY request, the code that GetMealSummary checks for, and sends it through
 * BaseAppModel. Limit, offset and order are the url parameters, and the from/to period becomes the
 * query parameters.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * Daily meal summaries of the wellness platform.
 */
public class WebPFMealsDailySummary extends BaseAppModel {

    public WebPFMealsDailySummary(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_MEAL_SUMMARY);
        // Limit and offset become decimal strings. For example, limit 7 and offset 14 give "7" and
        // "14", followed by the order unchanged.
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }
}
