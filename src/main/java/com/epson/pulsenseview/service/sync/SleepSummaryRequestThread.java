/*
 * Requests the daily sleep summary from the web platform on a worker thread, using the service's
 * from and to range together with its limit and offset, and stores the parsed summary in the
 * SrcRecords holder it was given. A null or non-OK response writes a local error into the response
 * entity it was given and makes runnable return false. Success returns true.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleepSummary;
import com.epson.pulsenseview.application.WebPFSleepsDailySummary;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * 睡眠サマリー情報取得をするWebいアクセスをするThread
 *
 */
class SleepSummaryRequestThread extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    SleepSummaryRequestThread(MeterGraphWebService service, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.service = service;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.sleep.summary", "sleepsummary :start");
        WebPFSleepsDailySummary model = new WebPFSleepsDailySummary(service);
        // Sort order is fixed to "asc" here instead of coming from service.order as it does in the
        // meal and pulse threads; the range, limit and offset are read from the service when
        // runnable executes.
        WebResponseEntity entity = model.loadData(false, true, service.from, service.to, service.limit, service.offset, "asc");
        if (!(entity != null && entity.isOk())) {
            // With no entity to take an error from, WEB_COMMUNICATION_FAIL is recorded.
            setLocalError(meterGraphServiceResponseEntity, entity != null ? entity.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.sleep.summary", "sleepsummary :error end");
            return false;
        }
        // The summary is parsed and stored only after the OK check, so a failure leaves the sleep
        // summary in SrcRecords unchanged.
        srcRecords.setSleepSummary(GetSleepSummary.parseEntity(entity));

        TimeMeasurementHelper.lap("meter.sync.thread.sleep.summary", "sleepsummary :succsss end");

        return true;
    }
}
