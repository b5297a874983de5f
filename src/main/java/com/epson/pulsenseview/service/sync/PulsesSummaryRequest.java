/*
 * Fetches the daily pulse summaries for the service's from..to range, using the service's own
 * limit, offset and order, and stores the parsed result in the shared SrcRecords. A null or failed
 * response sets a local error on responseEntity, falling back to WEB_COMMUNICATION_FAIL, and
 * returns false. Success returns true. It writes the same SrcRecords slot as
 * PulsesSummary2doRequest.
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
class PulsesSummaryRequest extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity responseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    PulsesSummaryRequest(MeterGraphWebService service, MeterGraphServiceResponseEntity responseEntity, MeterGraphWebService.SrcRecords srcRecords){
        this.service = service;
        this.responseEntity = responseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        //timer start
        TimeMeasurementHelper.lap("meter.sync.thread.pulse.one", "pulse :start");

        WebPFPulsesDailySummary pulse_summary_request = new WebPFPulsesDailySummary(service);

        // Unlike the 2do variant, the sort order comes from service.order, and no lap is taken
        // right after the call.
        WebResponseEntity pulse_summary_responce = pulse_summary_request.loadData(false, service.from, service.to, service.limit, service.offset, service.order);
        // A null response has no error of its own, so WEB_COMMUNICATION_FAIL is set for it.
        if (pulse_summary_responce == null || !pulse_summary_responce.isOk()) {
            setLocalError(responseEntity, pulse_summary_responce!= null? pulse_summary_responce.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            //timer
            TimeMeasurementHelper.lap("meter.sync.thread.pulse.one", "pulse :error end");
            return false;
        }

        // Replaces whatever pulse summary srcRecords held before.
        srcRecords.setPulsesSummary(GetPulseSummary.parseEntity(pulse_summary_responce));

        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.pulse.one", "pulse :succsss end");
        return true;
    }

}
