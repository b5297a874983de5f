/*
 * Fetches body weight records through WebPFWeightRecords for the meter graph sync and stores the
 * parsed list in SrcRecords. A null or failed response sets an error on the shared response entity
 * and returns false.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPFWeightRecordsApp.GetBodyWeight;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

class MeterGraphWebService$21 extends WebRequestThread {

    final MeterGraphWebService meterGraphWebService;
    final MeterGraphWebService.SrcRecords srcRecords;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;

    MeterGraphWebService$21(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.meterGraphWebService = meterGraphWebService;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.2do.weight", "weight 2do :start");
        // Paging comes from the service's shared limit and offset fields, which are read when the
        // task runs, so they must be set beforehand; the two nulls and "desc" are passed through
        // as given.
        WebResponseEntity webapi = new WebPFWeightRecords(this.meterGraphWebService).loadData(false, null, null, this.meterGraphWebService.limit, this.meterGraphWebService.offset, "desc");
        TimeMeasurementHelper.lap("meter.sync", "WebPFWeight");
        if (webapi == null || !webapi.isOk()) {
            // With a null response there is no local error to read, so WEB_COMMUNICATION_FAIL is
            // recorded.
            setLocalError(this.meterGraphServiceResponseEntity, webapi != null ? webapi.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.2do.weight", "weight 2do :error end");
            return false;
        }
        this.srcRecords.setWeight(GetBodyWeight.parseEntity(webapi));
        TimeMeasurementHelper.lap("meter.sync.thread.2do.weight", "weight 2do :succsss end");
        return true;
    }
}
