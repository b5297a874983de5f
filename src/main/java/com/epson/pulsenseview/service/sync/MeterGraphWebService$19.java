/*
 * Fetches basic info through WebPFBasicInfo as one worker task of the meter graph sync. A
 * successful response is parsed and stored in SrcRecords for the cache write, while a null or
 * failed one sets an error on the shared response entity and makes runnable return false.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetBasicInfo;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

class MeterGraphWebService$19 extends WebRequestThread {

    final MeterGraphWebService meterGraphWebService;
    final MeterGraphWebService.SrcRecords srcRecords;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;

    MeterGraphWebService$19(MeterGraphWebService meterGraphWebService, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.meterGraphWebService = meterGraphWebService;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.2do.wellnessinfo", "wellnessbasicinfo 2do :start");
        WebResponseEntity webapi = new WebPFBasicInfo(this.meterGraphWebService).loadData(false, false);
        // The lap under the common meter.sync key marks when this request returned, before its
        // result is checked.
        TimeMeasurementHelper.lap("meter.sync", "WebPFBasicInfo");
        if (webapi == null || !webapi.isOk()) {
            setLocalError(this.meterGraphServiceResponseEntity, webapi != null ? webapi.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.2do.wellnessinfo", "wellnessbasicinfo 2do :error end");
            return false;
        }
        // getBasicInfo in the cache task depends on this; if the parsed list is empty there, the
        // old cached rows are kept instead of being wiped.
        this.srcRecords.setBasicInfo(GetBasicInfo.parseEntity(webapi));
        TimeMeasurementHelper.lap("meter.sync.thread.2do.wellnessinfo", "wellnessbasicinfo 2do :succsss end");
        return true;
    }
}
