/*
 * Fetches the basic wellness information from the web platform on a worker thread and passes the
 * parsed result to the SrcRecords holder it was given. A failed request is reported in two ways: a
 * local error is written into the response entity it was given, and runnable returns false. On
 * success the data is stored and runnable returns true.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetBasicInfo;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * 基本情報 Web通信をするThread
 *
 */
class BasicInfoRequestThread extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    /**
     * The caller keeps references to the response entity and SrcRecords it passes in, so results
     * written here reach it without being returned.
     */
    BasicInfoRequestThread(MeterGraphWebService service, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.service = service;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        // Laps that share the same key mark the start of the request and whichever end branch is
        // taken, so the elapsed time of each branch can be measured.
        TimeMeasurementHelper.lap("meter.sync.thread.wellnessinfo", "wellnessbasicinfo :start");
        WebPFBasicInfo model = new WebPFBasicInfo(service);
        WebResponseEntity entity = model.loadData(false, false);
        // A null entity is handled the same way as a non-OK response; when there is no entity to
        // read an error from, WEB_COMMUNICATION_FAIL is recorded.
        if (!(entity != null && entity.isOk())) {
            setLocalError(meterGraphServiceResponseEntity, entity != null ? entity.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.wellnessinfo", "wellnessbasicinfo :error end");
            return false;
        }
        // This line is reached only after an OK response, so a failed request leaves the holder's
        // basic info untouched.
        srcRecords.setBasicInfo(GetBasicInfo.parseEntity(entity));
        TimeMeasurementHelper.lap("meter.sync.thread.wellnessinfo", "wellnessbasicinfo :succsss end");
        return true;
    }
}
