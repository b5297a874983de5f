/*
 * Builds a goal-calculation request from weight targets, a day count and basic user data,
 * serializes it to JSON with Gson, and sends it with the stored access token through
 * WebRequestAgent. In async mode the request is only sent off and null is returned; otherwise the
 * call waits for and returns the response.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebGetCalculateGoalRequestEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webrequest.basic_user_data;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.gson.Gson;

public class WebPFCalculateGoal extends BaseAppModel {
    /**
     * Values for loadData's type argument; TYPE_NORMAL, like any other value not listed, leaves
     * goal_calculation_type and zone_duration unset.
     */
    public final static int TYPE_NORMAL = 0;
    public final static int TYPE_MAX = 1;
    public final static int TYPE_MIN = 2;

    public WebPFCalculateGoal(Context context) {
        super(context);
    }



    public WebResponseEntity loadData(boolean isAsync, String base_weight, String goal_weight,
            Long days, String date_of_birth, String time_zone,
            Long physical_activity_level, String height,
            Long sex,
            int type) {

        WebRequestEntity requestEntity = new WebRequestEntity();
        requestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.GET_CALCULATE_GOAL);

        // 目標計算リクエストの作成
        WebGetCalculateGoalRequestEntity bodyjson = new WebGetCalculateGoalRequestEntity();

        // Jsonに格納するデータを編集する
        bodyjson.setBase_weight(base_weight);
        bodyjson.setGoal_weight(goal_weight);
        bodyjson.setDays(days);

        basic_user_data basicUserData = new basic_user_data();
        basicUserData.setDate_of_birth(date_of_birth);
        basicUserData.setTime_zone(time_zone);
        basicUserData.setPhysical_activity_level(physical_activity_level);
        basicUserData.setHeight(height);
        basicUserData.setSex(sex);

        // MAX and MIN both set goal_calculation_type to 1 and differ only in zone_duration:
        // 2*60*60 = 7200 for MAX, 0 for MIN.
        if ( type == TYPE_MAX ) {
            // 最大値
            basicUserData.setGoal_calculation_type(1L);
            basicUserData.setZone_duration(2*60*60L);
        }
        else if ( type == TYPE_MIN ) {
            // 最小値
            basicUserData.setGoal_calculation_type(1L);
            basicUserData.setZone_duration(0L);
        }

        bodyjson.setBasic_user_data(basicUserData);

        Gson gson = new Gson();
        String tempJson = gson.toJson(bodyjson);

        LogUtils.d("tempJson = " + tempJson);


        requestEntity.setJsonBody(tempJson);
        requestEntity.setAccessToken(UserDefault.getAccessToken());

        WebResponseEntity responseEntity = null;

        // Only the synchronous branch assigns responseEntity, so async callers always get null.
        if (isAsync) {
            WebRequestAgent.sendRequest(getContext(), requestEntity, true);
        } else {
            responseEntity = WebRequestAgent.sendRequestThread(getContext(), requestEntity, true);
        }

        return responseEntity;
    }
}
