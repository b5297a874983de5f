/*
 * Builds the read and update requests for height and activity level and passes them to the
 * inherited send. Both carry resultDbWrite, which GetBasicInfo checks before replacing the local
 * work table with the response.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.BasicInfoEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * Height and activity level on the wellness platform.
 */
public class WebPFBasicInfo extends BaseAppModel {

    public WebPFBasicInfo(Context context) {
        super(context);
    }

    /**
     * With resultDbWrite false, GetBasicInfo only checks the response code and leaves the table as
     * it is.
     */
    public WebResponseEntity loadData(boolean isAsync, boolean resultDbWrite) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_BASIC_INFO);
        webRequest.setResultDbWrite(resultDbWrite);
        return send(isAsync, webRequest);
    }

    /**
     * height is sent as a string and the activity level as a long. resultDbWrite is also set on
     * the update, so the caller decides whether the response is stored.
     */
    public WebResponseEntity updateData(boolean isAsync, boolean resultDbWrite, String height, long physicalActivityLevel) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_BASIC_INFO);
        webRequest.setResultDbWrite(resultDbWrite);
        BasicInfoEntity body = new BasicInfoEntity();
        body.setHeight(height);
        body.setPhysical_activity_level(physicalActivityLevel);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
