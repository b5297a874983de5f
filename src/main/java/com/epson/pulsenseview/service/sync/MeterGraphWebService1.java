/*
 * Records a request ID in a static cancel list shared by every instance, then starts this service
 * with a CANCEL request carrying that ID; the getCancelRequestList override exposes the same list.
 */
package com.epson.pulsenseview.service.sync;

import android.content.Context;
import android.content.Intent;

import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceRequestEntity;
import com.epson.pulsenseview.global.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Web連携サービス1
 */
public class MeterGraphWebService1 extends MeterGraphWebService {
    //region メンバ変数
    private static List<String> cancelRequestList = new ArrayList<>();
    //endregion

    //region 親から継承
    @Override
    public List<String> getCancelRequestList() {
        // Returns the shared static list itself, so IDs added by requestCancel are visible through
        // it.
        return cancelRequestList;
    }
    //endregion

    //region 中断リクエスト
    public static void requestCancel(String lastRequestId) {
        // Locking on the list serializes concurrent cancel calls, including the service start.
        synchronized (cancelRequestList) {
            cancelRequestList.add(lastRequestId);

            Context context = Global.getContext();

            Intent intent = new Intent(context, MeterGraphWebService1.class);
            // 中断リクエスト IDを登録
            MeterGraphServiceRequestEntity request = new MeterGraphServiceRequestEntity();
            // Marks the request as a cancellation carrying the ID just listed.
            request.setMeterData(MeterData.CANCEL);
            request.setRequestId(lastRequestId);
            intent.putExtra("request", request);

            context.startService(intent);
        }
    }
    //endregion
}
