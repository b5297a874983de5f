/*
 * Fetches physical fitness data from the web platform on a worker thread, parses it, and hands the
 * result to the SrcRecords holder it was given. A null or non-OK response writes a local error
 * into the response entity it was given and makes runnable return false. Success returns true.
 * Unlike the basic info and goal threads, it calls loadData with a single flag.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebAppPhysicalFitness;
import com.epson.pulsenseview.application.WebAppPhysicalFitnessApp.GetPhysicalFitness;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * フィジカルフィットネス Web通信をするThread
 *
 */
class PhysicalFitnessRequestThread extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    PhysicalFitnessRequestThread(MeterGraphWebService service, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.service = service;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        // Start and end laps share one key, so the time spent on each outcome of this request can
        // be compared.
        TimeMeasurementHelper.lap("meter.sync.thread.psysicalfit", "physicalfitness :start");
        WebAppPhysicalFitness model = new WebAppPhysicalFitness(service);
        WebResponseEntity entity = model.loadData(false);
        // A null entity counts as a failure just like a non-OK response, and
        // WEB_COMMUNICATION_FAIL is recorded because there is no entity to take an error from.
        if (!(entity != null && entity.isOk())) {
            setLocalError(meterGraphServiceResponseEntity, entity != null ? entity.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.psysicalfit", "physicalfitness :error end");
            return false;
        }
        // Parsing happens only on the OK path, so parseEntity never sees a failed response and
        // SrcRecords keeps its previous physical fitness value on failure.
        srcRecords.setPhysicalFitness(GetPhysicalFitness.parseEntity(entity));
        TimeMeasurementHelper.lap("meter.sync.thread.psysicalfit", "physicalfitness :succsss end");
        return true;
    }
}
