/*
 * Builds workout requests and hands them to WorkoutWebService by starting it with an Intent from
 * the stored Activity. getAllData narrows getData to a fixed window, while setEvent and deleteData
 * check their id before sending. Each call starts the service with a single extra under its own
 * key: "getRequest", "updateRequest" or "deleteRequest". Nothing is returned here, and any result
 * comes back only through the service.
 */
package com.epson.pulsenseview.application.workout;

import android.app.Activity;
import android.content.Intent;

import com.epson.pulsenseview.WorkoutWebService;
import com.epson.pulsenseview.application.BaseAppModel;
import com.epson.pulsenseview.entity.workout.WorkoutServiceGetRequestEntity;
import com.epson.pulsenseview.entity.workout.WorkoutServiceUpdateRequestEntity;
import com.epson.pulsenseview.exception.InvalidArgumentException;
import com.epson.pulsenseview.helper.ShipmentDateHelper;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 *  トレーニングのアプリ処理
 *
 */
public class WorkoutApp extends BaseAppModel {
    /**
     * Kept alongside the base class so that each method has a Context for building the Intent and
     * calling startService.
     */
    private Activity activity;

    public WorkoutApp(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 全データ取得
     */
    public void getAllData() {
        ShipmentDateHelper shipmentHelper = new ShipmentDateHelper();

        // The window runs from the shipment date up to the current time, newest first, and is
        // capped at 100 rows.
        getData(shipmentHelper.getShipmentDate(), new Date(),100,  "desc");
    }

    /**
     * データ取得
     */
    public void getData(final Date from, final Date to, final int limit ,final String order) {
        Intent intent = new Intent(activity, WorkoutWebService.class);

        WorkoutServiceGetRequestEntity request = new WorkoutServiceGetRequestEntity();

        request.setFrom(from);
        request.setTo(to);
        request.setLimit(limit);
        // The offset is always 0, so only the first page of up to limit rows is asked for.
        request.setOffset(0);
        request.setOrder(order);

        intent.putExtra("getRequest", request);
        activity.startService(intent);
    }

    /**
     * トレーニングイベント登録
     */
    public void setEvent(String trainingId, String event) {

        // isEmpty is true for both null and "", so either one throws before any Intent is built.
        if(StringUtils.isEmpty(trainingId)) {
            throw new InvalidArgumentException();
        }

        Intent intent = new Intent(activity, WorkoutWebService.class);

        WorkoutServiceUpdateRequestEntity request = new WorkoutServiceUpdateRequestEntity();
        // Memo and name go out empty and type is fixed to "1", so only the id and the event vary
        // between calls.
        request.setMemo("");
        request.setName("");
        request.setType("1");
        request.setId(trainingId);
        request.setEvent(event);

        intent.putExtra("updateRequest", request);
        activity.startService(intent);
    }

    /**
     * 計測データを削除
     */
    public void deleteData(String id) {

        // This uses the same null-or-empty check as setEvent, and the bare id string is the extra,
        // with no request entity.
        if(StringUtils.isEmpty(id)) {
            throw new InvalidArgumentException();
        }

        Intent intent = new Intent(activity, WorkoutWebService.class);

        intent.putExtra("deleteRequest", id);
        activity.startService(intent);
    }


}
