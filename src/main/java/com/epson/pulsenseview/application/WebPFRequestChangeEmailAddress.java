/*
 * Sends one SET_EMAIL request whose JSON body carries the new e-mail address, and returns the
 * reply of send.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.NewEMailEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * E-mail address change on the wellness platform.
 */
public class WebPFRequestChangeEmailAddress extends BaseAppModel {

    public WebPFRequestChangeEmailAddress(Context context) {
        super(context);
    }

    /**
     * No URL parameters are set, so the address reaches the platform only in the body. An empty or
     * null address is passed on unchecked.
     */
    public WebResponseEntity storeData(boolean isAsync, String newEmailAddress) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_EMAIL);
        NewEMailEntity body = new NewEMailEntity();
        body.setNew_email_address(newEmailAddress);
        // Gson turns the body entity into JSON text here, before the request is handed to send.
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
