/*
 * Fetches event markers starting at the service's from value and stores the parsed markers in
 * SrcRecords for the meter graph sync. A null or unsuccessful response records an error on the
 * shared response entity and returns false; unlike the other fetch tasks here, it logs no lap
 * under the common meter.sync key.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebAppEventMarkers;
import com.epson.pulsenseview.application.WebAppEventMarkersApp.GetEventMarker;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

class MeterGraphWebService$2 extends WebRequestThread {

    final MeterGraphWebService meterGraphWebService;
    final MeterGraphWebService.SrcRecords srcRecords;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;

    MeterGraphWebService$2(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.meterGraphWebService = meterGraphWebService;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.eventmarker", "eventmarker :start");
        // Reads from on the shared service when the task runs, so the range start must be set
        // before this task starts; "current" is passed through as given.
        WebResponseEntity webapi = new WebAppEventMarkers(this.meterGraphWebService).loadData(false, true, this.meterGraphWebService.from, "current");
        // Null becomes WEB_COMMUNICATION_FAIL; a failed response keeps its own error.
        if (webapi == null || !webapi.isOk()) {
            setLocalError(this.meterGraphServiceResponseEntity, webapi != null ? webapi.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.eventmarker", "eventmarker :error end");
            return false;
        }
        this.srcRecords.setEventMarker(GetEventMarker.parseEntity(webapi));
        TimeMeasurementHelper.lap("meter.sync.thread.eventmarker", "eventmarker :succsss end");
        return true;
    }
}
