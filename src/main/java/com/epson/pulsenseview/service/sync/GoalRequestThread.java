/*
 * Fetches the user's goal data from the web platform on a worker thread and stores the parsed
 * goals in the SrcRecords holder it was given. Like the other request threads, it records a local
 * error on the response entity it was given when the request fails. Unlike them, runnable returns
 * true on both paths, so a goal failure never shows up as a false result.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * ゴール情報 Web通信をするThread
 *
 */
class GoalRequestThread extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    GoalRequestThread(MeterGraphWebService service, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.service = service;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.target", "target :start");
        WebPFGoal model = new WebPFGoal(service);
        WebResponseEntity entity = model.loadData(false, false);
        // This branch is taken for a null entity or a non-OK response; when the entity is null,
        // WEB_COMMUNICATION_FAIL is recorded.
        if (!(entity != null && entity.isOk())) {
            // エラー時も true を返す
            setLocalError(meterGraphServiceResponseEntity, entity != null ? entity.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.target", "target :error end");
            // setGoal is skipped on this path, so a true result does not by itself mean goal data
            // was stored in SrcRecords.
            return true;
        }
        // The response is parsed only after the OK check, so parseEntity is never given a failed
        // response.
        srcRecords.setGoal(GetGoal.parseEntity(entity));
        TimeMeasurementHelper.lap("meter.sync.thread.target", "target :succsss end");
        return true;
    }
}
