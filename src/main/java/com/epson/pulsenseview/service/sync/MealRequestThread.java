/*
 * Loads meal records from the web platform on a worker thread, using the service's from and to
 * range and its order, and places them in the SrcRecords holder it was given. A failed request
 * writes a local error into the response entity it was given and makes runnable return false. On
 * success runnable returns true.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFMealRecords;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetMealResponseEntity;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * ミール情報取得をするWebいアクセスをするThread
 *
 */
class MealRequestThread extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity meterGraphServiceResponseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    MealRequestThread(MeterGraphWebService service, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.service = service;
        this.meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.meal", "meal :start");
        // The range and order are read from the service fields when runnable executes, not when
        // the thread is constructed, so they must hold their final values before the thread runs.
        GetMealResponseEntity entity = new WebPFMealRecords(service).loadData(false, service.from, service.to, 0, service.order);
        // 取得に失敗した場合は、エラーを返す
        if (!(entity.getWebResponseEntity() != null && entity.getWebResponseEntity().isOk())) {
            // When the inner web response is missing, there is no error code to copy, so
            // WEB_COMMUNICATION_FAIL is recorded instead.
            setLocalError(meterGraphServiceResponseEntity, entity.getWebResponseEntity() != null ? entity.getWebResponseEntity().getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            TimeMeasurementHelper.lap("meter.sync.thread.meal", "meal :error end");
            return false;
        }
        // The records are stored only after the OK check, so a failed request leaves the meal data
        // in SrcRecords unchanged.
        srcRecords.setMeal(entity.getRecords());
        TimeMeasurementHelper.lap("meter.sync.thread.meal", "meal :succsss end");

        return true;
    }
}
