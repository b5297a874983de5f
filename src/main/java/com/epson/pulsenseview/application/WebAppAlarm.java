/*
 * Loads and saves the alarm settings on the server through BaseAppModel.send. loadData sends a
 * GET_ALARM_SETTING request with no body. updateData maps the records into alarm slots and sends
 * them as JSON under SET_ALARM_SETTING. Both methods return the response when sent synchronously
 * and null when sent asynchronously.
 */
package com.epson.pulsenseview.application;

import android.content.Context;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.sqlite.WorkAlarmSettingRecordEntity;
import com.epson.pulsenseview.entity.web.WebAlarmSettingEntity;
import com.epson.pulsenseview.entity.web.alarm;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.google.gson.Gson;

import java.util.List;

/**
 * The five alarms kept on the server.
 */
public class WebAppAlarm extends BaseAppModel {

    public WebAppAlarm(Context context) {
        super(context);
    }

    public WebResponseEntity loadData(boolean isAsync) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.GET_ALARM_SETTING);
        return send(isAsync, webRequest);
    }

    /**
     * Sends the alarms of the records as alarm1 to alarm5 by their alarm number.
     */
    public WebResponseEntity updateData(boolean isAsync, List<WorkAlarmSettingRecordEntity> records) {
        WebRequestEntity webRequest = new WebRequestEntity();
        webRequest.setEpsonWebRequestCode(EpsonWebRequestCode.SET_ALARM_SETTING);
        WebAlarmSettingEntity body = new WebAlarmSettingEntity();
        for (WorkAlarmSettingRecordEntity record : records) {
            alarm item = new alarm();
            item.setAlarm_time(record.getAlarmTime());
            item.setCheck_window(record.getCheckWindow());
            item.setDelete_flag(record.getDeleteFlag());
            item.setEnable_flag(record.getEnableFlag());
            item.setMove_day(record.getMoveDay());
            // The alarm number picks the slot, so numbers outside 1 to 5 are dropped, and a later
            // record with the same number overwrites the earlier one.
            switch (record.getAlarmNo().intValue()) {
                case 1: body.setAlarm1(item); break;
                case 2: body.setAlarm2(item); break;
                case 3: body.setAlarm3(item); break;
                case 4: body.setAlarm4(item); break;
                case 5: body.setAlarm5(item); break;
                default: break;
            }
        }
        // Slots no record filled stay null, and Gson leaves null fields out of the JSON by
        // default.
        webRequest.setJsonBody(new Gson().toJson(body));
        return send(isAsync, webRequest);
    }
}
