/*
 * Loads and saves the wristband settings with GET_DEVICE_SETTING and SET_DEVICE_SETTING through
 * BaseAppModel.send. The response is returned when sent synchronously and null when sent
 * asynchronously.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebDeviceSettingEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * The wristband settings kept on the server (LED, vibration, zone information).
 */
public class WebAppDevices extends BaseAppModel {

    public WebAppDevices(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_DEVICE_SETTING);
        return send(isAsync, webRequest);
    }

    public WebResponseEntity updateData(boolean isAsync, String ledFlag, String vibrationFlag, String vibrationFlagDetail, String informationZone) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_DEVICE_SETTING);
        WebDeviceSettingEntity body = new WebDeviceSettingEntity();
        body.setLed_flag(ledFlag);
        body.setVibration_flag(vibrationFlag);
        body.setVibration_flag_detail(vibrationFlagDetail);
        body.setInformation_zone(informationZone);
        // The four values go into the JSON body as given; any passed as null are left out by
        // Gson's default.
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
