/*
 * Reads and writes the heart rate values kept on the server by building requests for the inherited
 * send. A read needs only its request code. A write packs the three values into a Gson JSON body.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.web.WebPhysicalFitnessEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * The heart rate base, rest and maximum kept on the server.
 */
public class WebAppPhysicalFitness extends BaseAppModel {

    public WebAppPhysicalFitness(Context context) {
        super(context);
    }

    /**
     * No parameters and no database flag are set, so the response is the only result.
     */
    public WebResponseEntity loadData(boolean isAsync) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_PHYSICAL_FITNESS);
        return send(isAsync, webRequest);
    }

    /**
     * All three values are always sent together. The entity's enable flag and update time are left
     * unset.
     */
    public WebResponseEntity updateData(boolean isAsync, long hrBase, long hrRest, long hrMax) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_PHYSICAL_FITNESS);
        WebPhysicalFitnessEntity body = new WebPhysicalFitnessEntity();
        body.setHr_base(hrBase);
        body.setHr_rest(hrRest);
        body.setHr_max(hrMax);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
