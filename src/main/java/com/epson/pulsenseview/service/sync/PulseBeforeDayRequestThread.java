/*
 * Loads pulse records from the web platform on a worker thread, covering the range from the
 * service's dayBefore (rather than its from) up to to. The records are stored in the SrcRecords
 * holder it was given and then passed to ErrorCountHelper. A failed request records a local error
 * on the response entity it was given and returns false. Success returns true.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetPulseResponseEntity;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * dayBefore からの脈拍を取得する Web通信をするThread
 *
 */
class PulseBeforeDayRequestThread extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    PulseBeforeDayRequestThread(MeterGraphWebService service, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.service = service;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.pulse.beforeday", "pulsebeforeday :start");
        WebPFPulses pulses = new WebPFPulses(service);
        // The model is registered with the base class through setModel before loadData starts;
        // none of the other request threads here do this.
        setModel(pulses);
        // dayBefore, to and order are read from the service at run time, so they must be set
        // before this thread runs.
        GetPulseResponseEntity entity = pulses.loadData(false, service.dayBefore, service.to, 0, service.order);
        if (!(entity.getWebResponseEntity() != null && entity.getWebResponseEntity().isOk())) {
            // When the inner web response is missing, WEB_COMMUNICATION_FAIL is recorded because
            // there is no response to read an error from.
            setLocalError(meterGraphServiceResponseEntity, entity.getWebResponseEntity() != null ? entity.getWebResponseEntity().getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.pulse.beforeday", "pulsebeforeday :error end");
            return false;
        }
        // Storing and counting both happen only after the OK check, so ErrorCountHelper only ever
        // receives records from a successful response.
        srcRecords.setPulses(entity.getRecords());
        // エラーカウントアップ
        ErrorCountHelper.increment(entity.getRecords());

        TimeMeasurementHelper.lap("meter.sync.thread.pulse.beforeday", "pulsebeforeday :succsss end");
        return true;
    }
}
