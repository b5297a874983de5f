/*
 * Loads physical fitness data from the web for the meter graph sync and stores the parsed result
 * in the shared SrcRecords. On a null or failed response it writes an error into the shared
 * response entity and returns false, so the caller can tell that this task failed.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebAppPhysicalFitness;
import com.epson.pulsenseview.application.WebAppPhysicalFitnessApp.GetPhysicalFitness;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

class MeterGraphWebService$17 extends WebRequestThread {

    final MeterGraphWebService meterGraphWebService;
    final MeterGraphWebService.SrcRecords srcRecords;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;

    MeterGraphWebService$17(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.meterGraphWebService = meterGraphWebService;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.2do.psysicalfit", "physicalfitness 2do :start");
        WebResponseEntity webapi = new WebAppPhysicalFitness(this.meterGraphWebService).loadData(false);
        TimeMeasurementHelper.lap("meter.sync", "WebAppPhysicalFitness");
        // A null response carries no error of its own, so WEB_COMMUNICATION_FAIL is reported
        // instead; a non-null failed response keeps its own local error.
        if (webapi == null || !webapi.isOk()) {
            setLocalError(this.meterGraphServiceResponseEntity, webapi != null ? webapi.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.2do.psysicalfit", "physicalfitness 2do :error end");
            return false;
        }
        // Reached only after the check above, so SrcRecords receives fitness data only from a
        // successful response; the cache-writing task later reads it back with getPhysicalFitness.
        this.srcRecords.setPhysicalFitness(GetPhysicalFitness.parseEntity(webapi));
        TimeMeasurementHelper.lap("meter.sync.thread.2do.psysicalfit", "physicalfitness 2do :succsss end");
        return true;
    }
}
