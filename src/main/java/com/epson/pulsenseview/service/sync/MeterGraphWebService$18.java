/*
 * Loads goal data through WebPFGoal for the meter graph sync and puts the parsed result into the
 * shared SrcRecords. Any failure is recorded on the shared response entity and signalled by
 * returning false, which leaves the goal slot untouched.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

class MeterGraphWebService$18 extends WebRequestThread {

    final MeterGraphWebService meterGraphWebService;
    final MeterGraphWebService.SrcRecords srcRecords;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;

    MeterGraphWebService$18(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.meterGraphWebService = meterGraphWebService;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.2do.target", "target 2do :start");
        WebResponseEntity webapi = new WebPFGoal(this.meterGraphWebService).loadData(false, false);
        TimeMeasurementHelper.lap("meter.sync", "WebPFGoal");
        // Null and not-ok both count as failure: null maps to WEB_COMMUNICATION_FAIL, and
        // otherwise the response's own local error is recorded.
        if (webapi == null || !webapi.isOk()) {
            setLocalError(this.meterGraphServiceResponseEntity, webapi != null ? webapi.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.2do.target", "target 2do :error end");
            return false;
        }
        // The cache task reads this list with getGoal and replaces the cached goal table only when
        // the list is non-empty.
        this.srcRecords.setGoal(GetGoal.parseEntity(webapi));
        TimeMeasurementHelper.lap("meter.sync.thread.2do.target", "target 2do :succsss end");
        return true;
    }
}
