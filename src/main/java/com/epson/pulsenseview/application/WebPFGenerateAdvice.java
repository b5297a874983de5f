/*
 * Builds and sends an ADD_ADVICE request through BaseAppModel. The language is the only url
 * parameter, and each advice item code becomes one object in a JSON array body.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webrequest.advice;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Advice generation on the wellness platform.
 */
public class WebPFGenerateAdvice extends BaseAppModel {

    public WebPFGenerateAdvice(Context context) {
        super(context);
    }

    /**
     * Asks for advice of the given advice item codes.
     */
    public void storeData(String language, int[] adviceItems) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_ADVICE);
        // There is one url parameter, matching the single %s in AddAdvice's URL.
        webRequest.setUrlParams(new String[] { language });
        List<advice> body = new ArrayList<>();
        // Each code gets its own object, and the order of the input array is kept. An empty array
        // sends an empty JSON list.
        for (int item : adviceItems) {
            advice one = new advice();
            one.setAdvice_item(item);
            body.add(one);
        }
        webRequest.setJsonBody(new Gson().toJson(body));
        // The request always goes out with true as the first argument to send, and nothing is
        // returned to the caller.
        send(true, webRequest);
    }
}
