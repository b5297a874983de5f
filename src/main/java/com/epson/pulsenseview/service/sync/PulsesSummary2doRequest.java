/*
 * Fetches the daily pulse summaries for the service's from..to range, always in "asc" order, and
 * stores the parsed result in the shared SrcRecords. A null or failed response sets a local error
 * on responseEntity and returns false. WEB_COMMUNICATION_FAIL is used when there is no response.
 * It differs from PulsesSummaryRequest only in the fixed order and the lap keys.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetPulseSummary;
import com.epson.pulsenseview.application.WebPFPulsesDailySummary;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * 脈拍サマリー情報取得リクエスト
 */
class PulsesSummary2doRequest extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity responseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    PulsesSummary2doRequest(MeterGraphWebService service, MeterGraphServiceResponseEntity responseEntity, MeterGraphWebService.SrcRecords srcRecords){
        this.service = service;
        this.responseEntity = responseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        //timer start
        TimeMeasurementHelper.lap("meter.sync.thread.2do.pulse.summary", "pulsesummary 2do :start");

        WebPFPulsesDailySummary pulse_summary_request = new WebPFPulsesDailySummary(service);

        // Order is fixed at "asc", while PulsesSummaryRequest passes service.order in this
        // position.
        WebResponseEntity pulse_summary_responce = pulse_summary_request.loadData(false, service.from, service.to, service.limit, service.offset, "asc");
        //timer
        TimeMeasurementHelper.lap("meter.sync", "WebPFPulsesDailySummary");
        // The null test must come first, because the fallback error below calls getLocalError only
        // on a non-null response.
        if (pulse_summary_responce == null || !pulse_summary_responce.isOk()) {
            setLocalError(responseEntity, pulse_summary_responce!= null? pulse_summary_responce.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            //timer
            TimeMeasurementHelper.lap("meter.sync.thread.2do.pulse.summary", "pulsesummary 2do :error end");
            return false;
        }

        // Overwrites any pulse summary already stored in srcRecords.
        srcRecords.setPulsesSummary(GetPulseSummary.parseEntity(pulse_summary_responce));

        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.2do.pulse.summary", "pulsesummary 2do :succsss end");
        return true;
    }

}
