/*
 * Asks WorkoutPulseWebService for the pulse data of one workout id by packing a
 * WorkoutServiceGetPulseRequestEntity into the extra "getPulseRequest". The one-argument overload
 * fills in paging defaults and passes them on to the four-argument one.
 */
package com.epson.pulsenseview.application.workoutpulse;

import android.app.Activity;
import android.content.Intent;

import com.epson.pulsenseview.WorkoutPulseWebService;
import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.entity.workoutPulse.WorkoutServiceGetPulseRequestEntity;

/**
 *  心拍データのアプリ処理
 *
 */
public class WorkoutPulseApp extends BaseAppModel {
    private Activity activity;

    public WorkoutPulseApp(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 心拍データの取得
     */
    public void getPulseData(String id) {
        // The defaults are the first 100 records from offset 0, in ascending order.
        getPulseData(id, 100 , 0, "asc");
    }


    /**
     * 心拍データの取得
     */
    public void getPulseData(String id, int limit, int offset, String order) {
        Intent intent = new Intent(activity, WorkoutPulseWebService.class);

        WorkoutServiceGetPulseRequestEntity request = new WorkoutServiceGetPulseRequestEntity();

        request.setId(id);
        request.setLimit(limit);
        request.setOffset(offset);
        // Limit, offset and order pass through unchanged, so the caller controls paging.
        request.setOrder(order);

        intent.putExtra("getPulseRequest", request);
        activity.startService(intent);
    }
}
