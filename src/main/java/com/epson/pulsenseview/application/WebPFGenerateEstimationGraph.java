/*
 * Builds a GET_GRAPH_DATA request and sends it through BaseAppModel, returning the response. The
 * JSON body pairs a changed item (its id and base goal value) with a fixed item (its id and goal
 * value). GetGraphData handles the response. This method does not set the result flag for the
 * database.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebGraphDataRequestEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webrequest.change_item;
import com.epson.pulsenseview.entity.webrequest.fixed_item;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

/**
 * Estimated weight curves for a goal.
 */
public class WebPFGenerateEstimationGraph extends BaseAppModel {

    public WebPFGenerateEstimationGraph(Context context) {
        super(context);
    }

    /**
     * The curves for the item changed (e.g. the goal weight) while the other item stays fixed.
     */
    public WebResponseEntity loadData(boolean isAsync, Long changeItemId, String baseGoalValue, Long fixedItemId, String fixedGoalValue) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_GRAPH_DATA);
        WebGraphDataRequestEntity body = new WebGraphDataRequestEntity();
        // The nested objects must exist before the chained getters can set their fields. Each call
        // builds fresh ones.
        body.setChange_item(new change_item());
        body.getChange_item().setChange_item_id(changeItemId);
        body.getChange_item().setBase_goal_value(baseGoalValue);
        body.setFixed_item(new fixed_item());
        body.getFixed_item().setFixed_item_id(fixedItemId);
        body.getFixed_item().setFixed_goal_value(fixedGoalValue);
        // Gson leaves null fields out by default. A null id or goal value is therefore dropped
        // from the JSON instead of being sent as null.
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
