/*
 * Sends one login history entry for the current user to the app API.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * The login history of the app API.
 */
public class WebAppLoginHistoryRecords extends BaseAppModel {

    public WebAppLoginHistoryRecords(Context context) {
        super(context);
    }

    /**
     * Records one login of this user.
     */
    public WebResponseEntity addLoginHistory(boolean isAsync) {
        // The request has no URL parameters and no body. Only the request code identifies the
        // call, and isAsync is passed to send unchanged.
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_LOGIN_HISTORY);
        return send(isAsync, webRequest);
    }
}
