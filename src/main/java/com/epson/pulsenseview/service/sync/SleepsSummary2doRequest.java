/*
 * Fetches the daily sleep summaries for the service's from..to range in "asc" order and stores the
 * parsed result in the shared SrcRecords. CacheWriteRequest later upserts them. A null or failed
 * response sets a local error on responseEntity, with WEB_COMMUNICATION_FAIL when the response is
 * null, and returns false. Success returns true.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFSleepRecordsApp.GetSleepSummary;
import com.epson.pulsenseview.application.WebPFSleepsDailySummary;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * 睡眠サマリー情報取得リクエスト
 */
class SleepsSummary2doRequest extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity responseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    SleepsSummary2doRequest(MeterGraphWebService service, MeterGraphServiceResponseEntity responseEntity, MeterGraphWebService.SrcRecords srcRecords){
        this.service = service;
        this.responseEntity = responseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        //timer start
        TimeMeasurementHelper.lap("meter.sync.thread.2do.sleep.summary", "sleepsummary 2do :start");

        WebPFSleepsDailySummary sleep_request = new WebPFSleepsDailySummary(service);

        // This loadData takes one more boolean than the other summary requests (true here). Paging
        // comes from service.limit and service.offset, and the order is fixed at "asc".
        WebResponseEntity sleep_responce = sleep_request.loadData(false, true, service.from, service.to, service.limit, service.offset, "asc");
        //timer
        TimeMeasurementHelper.lap("meter.sync", "WebPFSleepsDailySummary");
        // The null test runs before isOk, so a missing response never dereferences.
        if (sleep_responce == null || !sleep_responce.isOk()) {
            setLocalError(responseEntity, sleep_responce!= null? sleep_responce.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            //timer
            TimeMeasurementHelper.lap("meter.sync.thread.2do.sleep.summary", "sleepsummary 2do :error end");
            return false;
        }

        // The parsed list replaces any sleep summary already in srcRecords.
        srcRecords.setSleepSummary(GetSleepSummary.parseEntity(sleep_responce));

        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.2do.sleep.summary", "sleepsummary 2do :succsss end");
        return true;
    }

}
