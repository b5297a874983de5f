/*
 * Builds the request that registers the paired wristband and passes it to the inherited send.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.deviceInfo.DeviceInfoServiceAddRequestEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * Registration of the paired wristband.
 */
public class WebPFDeviceInfoRecords extends BaseAppModel {

    public WebPFDeviceInfoRecords(Context context) {
        super(context);
    }

    public WebResponseEntity addData(boolean isAsync, DeviceInfoServiceAddRequestEntity deviceInfo) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_DEVICE_INFO);
        // Gson serializes the whole DeviceInfoServiceAddRequestEntity as the body. The request is
        // tagged ADD_DEVICE_INFO, the code AddDeviceInfo checks in the response.
        webRequest.setJsonBody(new Gson().toJson(deviceInfo));
        return send(isAsync, webRequest);
    }
}
