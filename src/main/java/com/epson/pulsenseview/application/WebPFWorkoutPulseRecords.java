/*
 * Sends GET_WORKOUT_PULSE for the pulse records of one workout and returns the reply of send.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;

/**
 * The pulse records of the workouts.
 */
public class WebPFWorkoutPulseRecords extends BaseAppModel {

    public WebPFWorkoutPulseRecords(Context context) {
        super(context);
    }

    public WebResponseEntity loadPulseData(boolean isAsync, boolean resultDbWrite, String workoutId, int limit, int offset, String order) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_WORKOUT_PULSE);
        webRequest.setResultDbWrite(resultDbWrite);
        // workoutId comes first because it fills the first URL slot of GetWorkoutPulse, the
        // workouts/%s part, ahead of limit, offset and order.
        webRequest.setUrlParams(new String[] { workoutId, Integer.toString(limit), Integer.toString(offset), order });
        return send(isAsync, webRequest);
    }
}
