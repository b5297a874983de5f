/*
 * Builds goal requests and sends them through BaseAppModel. loadData asks for the current goal
 * (GET_GOAL) and can ask for the result to be written to the work table. updateData sends a full
 * replacement (SET_GOAL) whose JSON body reuses GetGoal.Goal with a nested activity_goal, so the
 * request and the response share the same field names.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webrequest.activity_goal;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * The goal on the wellness platform.
 */
public class WebPFGoal extends BaseAppModel {

    public WebPFGoal(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync, boolean resultDbWrite) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_GOAL);
        // GetGoal.responseProcessing reads this flag. With false, the work table is left
        // untouched.
        webRequest.setResultDbWrite(resultDbWrite);
        return send(isAsync, webRequest);
    }

    /**
     * Replaces the goal; null values are left out of the JSON.
     */
    public WebResponseEntity updateData(boolean isAsync, String name, String startDate, String endDate, String weight, String fat, String baseWeight, String baseFat,
            Long calorieIn, Long calorieOut, Long step, Long zoneDuration, Long sleepDuration) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_GOAL);
        // updated_at is never set here, so Gson omits it from the body along with any other null
        // field.
        GetGoal.Goal body = new GetGoal.Goal();
        body.name = name;
        body.start_date = startDate;
        body.end_date = endDate;
        body.weight = weight;
        body.fat = fat;
        body.base_weight = baseWeight;
        body.base_fat = baseFat;
        // activity_goal is always created, so its key is present in the body even when all five
        // values are null.
        body.activity_goal = new activity_goal();
        body.activity_goal.setCalorie_in(calorieIn);
        body.activity_goal.setCalorie_out(calorieOut);
        body.activity_goal.setStep(step);
        body.activity_goal.setZone_duration(zoneDuration);
        body.activity_goal.setSleep_duration(sleepDuration);
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
