/*
 * Sends the GET_PULSE_SUMMARY request for the daily pulse summaries between from and to, and
 * returns whatever send gives back in the chosen mode.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * Daily pulse summaries of the wellness platform.
 */
public class WebPFPulsesDailySummary extends BaseAppModel {

    public WebPFPulsesDailySummary(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync, String from, String to, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_PULSE_SUMMARY);
        // The three strings fill the URL slots by position, so limit, offset and order must stay
        // in this order; limit 30 and offset 60 become "30" and "60".
        webRequest.setUrlParams(new String[] { Integer.toString(limit), Integer.toString(offset), order });
        // The date range travels as query parameters built by period, not through the URL slots.
        webRequest.setQueryParams(period(from, to));
        return send(isAsync, webRequest);
    }
}
