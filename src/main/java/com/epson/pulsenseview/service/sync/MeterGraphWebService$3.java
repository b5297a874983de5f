/*
 * Runs as a web request thread that loads one range of sleep records for the meter graph. runnable
 * asks WebPFSleepRecords for the records and then takes one of two paths: it writes an error onto
 * the shared response entity and returns false, or it hands the record list to srcRecords and
 * returns true. Timing laps under one key mark the start and each end.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetSleepResponseEntity;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Fetches sleep records from the web for meterGraphWebService.from to meterGraphWebService.to, sorted by end_date in
 * meterGraphWebService.order, and hands them to srcRecords.
 */
class MeterGraphWebService$3 extends WebRequestThread {
    /**
     * The caller passes in all three references. Errors go to meterGraphServiceResponseEntity,
     * records go to srcRecords, and the query range comes from meterGraphWebService.
     */
    final MeterGraphWebService meterGraphWebService;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    MeterGraphWebService$3(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.meterGraphWebService = meterGraphWebService;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        // The same lap key is used here and on both exit paths, so the start lap pairs with
        // whichever end is reached.
        TimeMeasurementHelper.lap("meter.sync.thread.sleep.one", "sleep :start");
        WebPFSleepRecords request = new WebPFSleepRecords(this.meterGraphWebService);
        // The result is dereferenced with no null check, so loadData must return an entity even
        // when the request fails.
        GetSleepResponseEntity entity = request.loadData(false, false, "end_date", this.meterGraphWebService.from, this.meterGraphWebService.to, 0, this.meterGraphWebService.order);
        // A missing web response is reported as WEB_COMMUNICATION_FAIL. Otherwise the response's
        // own error is used. On this path srcRecords is not touched.
        if (entity.getWebResponseEntity() == null || !entity.getWebResponseEntity().isOk()) {
            setLocalError(this.meterGraphServiceResponseEntity, entity.getWebResponseEntity() != null ? entity.getWebResponseEntity().getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.sleep.one", "sleep :error end");
            return false;
        }
        // getRecords is called without a null check, so a successful response must carry a list,
        // even an empty one.
        LogUtils.d(LogUtils.m() + ":" + entity.getRecords().size());
        this.srcRecords.setSleep(entity.getRecords());
        TimeMeasurementHelper.lap("meter.sync.thread.sleep.one", "sleep :succsss end");
        return true;
    }
}
