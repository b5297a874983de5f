/*
 * Builds account requests for the current user: get, change and delete. Each one fills a
 * WebRequestEntity with a request code and hands it to BaseAppModel.send, synchronously or
 * asynchronously per isAsync, and returns whatever send returns. Only get and change set
 * resultDbWrite.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebAccountEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * The account of the user on the wellness platform.
 */
public class WebPfUsers extends BaseAppModel {

    public WebPfUsers(Context context) {
        super(context);
    }

    /**
     * GET_ACCOUNT carries no JSON body.
     */
    public WebResponseEntity loadData(boolean isAsync, boolean resultDbWrite) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_ACCOUNT);
        webRequest.setResultDbWrite(resultDbWrite);
        return send(isAsync, webRequest);
    }

    /**
     * Changes the given account values; null ones are left out of the JSON and stay as they are.
     */
    public WebResponseEntity updateData(boolean isAsync, boolean resultDbWrite, String language, String timeZone, String dateTimeFormat, String country,
            String sex, String dateOfBirth, String unitSystem, String timeStyle) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_ACCOUNT);
        webRequest.setResultDbWrite(resultDbWrite);
        // The setter names use snake_case so that Gson, serializing fields by name, produces the
        // platform's JSON keys.
        WebAccountEntity body = new WebAccountEntity();
        body.setLanguage(language);
        body.setTime_zone(timeZone);
        body.setDate_time_format(dateTimeFormat);
        body.setCountry(country);
        body.setSex(sex);
        body.setDate_of_birth(dateOfBirth);
        body.setUnit_system(unitSystem);
        body.setTime_style(timeStyle);
        // A Gson with default settings is used, which is why null fields drop out of the JSON.
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }

    /**
     * resultDbWrite is left at the WebRequestEntity default, and no body is sent.
     */
    public WebResponseEntity deleteData(boolean isAsync) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.DEL_ACCOUNT);
        return send(isAsync, webRequest);
    }
}
