/*
 * Loads and saves the manual sleep setting by building requests for the inherited send. Loading
 * needs only the request code. Saving sends the three values as a Gson JSON body.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebSleepSettingEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * The manual sleep setting (enable flag, start and end time).
 */
public class WebAppSleepSetting extends BaseAppModel {

    public WebAppSleepSetting(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_SLEEP_SETTING);
        return send(isAsync, webRequest);
    }

    /**
     * enableFlag, startTime and endTime are strings and are not checked here. Each becomes the
     * matching field of WebSleepSettingEntity in the JSON body.
     */
    public WebResponseEntity updateData(boolean isAsync, String enableFlag, String startTime, String endTime) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_SLEEP_SETTING);
        WebSleepSettingEntity body = new WebSleepSettingEntity();
        body.setEnable_flag(enableFlag);
        body.setStart_time(startTime);
        body.setEnd_time(endTime);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
