/*
 * Fetches body-weight records independently of the service's date range and stores the parsed
 * result in the shared SrcRecords. A null or failed response sets a local error on responseEntity,
 * with WEB_COMMUNICATION_FAIL when null, and returns false. Success returns true.
 * CacheWriteRequest replaces the cached weight table with this list when it is non-empty.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPFWeightRecordsApp.GetBodyWeight;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * 体重情報取得リクエスト
 */
class WeightRequest extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity responseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    WeightRequest(MeterGraphWebService service, MeterGraphServiceResponseEntity responseEntity, MeterGraphWebService.SrcRecords srcRecords){
        this.service = service;
        this.responseEntity = responseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        //timer start
        TimeMeasurementHelper.lap("meter.sync.thread.weight", "weight :start");

        WebPFWeightRecords weight_request = new WebPFWeightRecords(service);

        // Other requests pass from, to, limit, offset and order in these positions; here they are
        // null, null, 1, 0 and "desc", so the service's range and paging are not used.
        WebResponseEntity weight_responce = weight_request.loadData(false, null, null, 1, 0, "desc");
        // Checks null before isOk so that getLocalError is read only from a real response.
        if (weight_responce == null || !weight_responce.isOk()) {
            setLocalError(responseEntity, weight_responce!= null? weight_responce.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            //timer
            TimeMeasurementHelper.lap("meter.sync.thread.weight", "weight :error end");
            return false;
        }

        // Overwrites any weight list already in srcRecords.
        srcRecords.setWeight(GetBodyWeight.parseEntity(weight_responce));

        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.weight", "weight :succsss end");
        return true;
    }

}
