/*
 * Requests the locations recorded on one date from the app API through the inherited send.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * The locations recorded with the event markers.
 */
public class WebAppLocations extends BaseAppModel {

    public WebAppLocations(Context context) {
        super(context);
    }

    /**
     * targetDate is the only URL parameter. resultDbWrite is never set here, unlike loadData in
     * WebAppEventMarkers.
     */
    public WebResponseEntity loadData(boolean isAsync, String targetDate) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_LOCATION);
        webRequest.setUrlParams(new String[] { targetDate });
        return send(isAsync, webRequest);
    }
}
