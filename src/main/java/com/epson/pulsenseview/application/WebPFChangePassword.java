/*
 * Sends a password change request for the current user through the inherited send.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Password change on the wellness platform.
 */
public class WebPFChangePassword extends BaseAppModel {

    public WebPFChangePassword(Context context) {
        super(context);
    }

    public void storeData(String oldPassword, String newPassword) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_PASSWORD);
        // A plain map supplies the JSON keys old_password and new_password. The request always
        // goes with isAsync true and returns nothing, so the caller never sees the response here.
        Map<String, String> body = new HashMap<>();
        body.put("old_password", oldPassword);
        body.put("new_password", newPassword);
        webRequest.setJsonBody(new Gson().toJson(body));
        send(true, webRequest);
    }
}
