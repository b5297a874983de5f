package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webrequest.advice;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * Advice generation on the wellness platform.
 */
public class WebPFGenerateAdvice extends BaseAppModel {

    public WebPFGenerateAdvice(Context context) {
        super(context);
    }

    public void storeData(String language, advice advice) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_ADVICE);
        webRequest.setUrlParams(new String[] { language });
        webRequest.setJsonBody(new Gson().toJson(advice));
        send(true, webRequest);
    }
}
