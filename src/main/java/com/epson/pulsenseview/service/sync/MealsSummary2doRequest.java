/*
 * Fetches the daily meal summaries for the service's from..to range and stores the parsed result
 * in the shared SrcRecords. On a null or failed response it records a local error on
 * responseEntity and returns false. WEB_COMMUNICATION_FAIL is used when there is no response to
 * take an error from. Otherwise it returns true.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFMealRecordsApp.GetMealSummary;
import com.epson.pulsenseview.application.WebPFMealsDailySummary;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;

/**
 * 食事情報取得リクエスト
 */
class MealsSummary2doRequest extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity responseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    MealsSummary2doRequest(MeterGraphWebService service, MeterGraphServiceResponseEntity responseEntity, MeterGraphWebService.SrcRecords srcRecords){
        this.service = service;
        this.responseEntity = responseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        //timer start
        TimeMeasurementHelper.lap("meter.sync.thread.2do.meal.summary", "mealsummary 2do :start");

        WebPFMealsDailySummary meal_summary_request = new WebPFMealsDailySummary(service);

        // Paging comes from service.limit and service.offset, but the order is fixed at "asc"
        // rather than taken from service.order.
        WebResponseEntity meal_summary_responce = meal_summary_request.loadData(false, service.from, service.to, service.limit, service.offset, "asc");
        //timer
        TimeMeasurementHelper.lap("meter.sync", "WebPFMealsDailySummary");
        // The null test comes first, so getLocalError is only read from a real response.
        if (meal_summary_responce == null || !meal_summary_responce.isOk()) {
            setLocalError(responseEntity, meal_summary_responce!= null? meal_summary_responce.getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            //timer
            TimeMeasurementHelper.lap("meter.sync.thread.2do.meal.summary", "mealsummary 2do :error end");
            return false;
        }

        // Replaces any meal summary that srcRecords already holds with the parsed response.
        srcRecords.setMealSummary(GetMealSummary.parseEntity(meal_summary_responce));

        //timer
        TimeMeasurementHelper.lap("meter.sync.thread.2do.meal.summary", "mealsummary 2do :succsss end");
        return true;
    }

}
