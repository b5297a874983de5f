/*
 * Loads pulse records for the service's from..to range and prefers the local cache when it holds
 * at least as many rows as the server reports. A first web call learns the server's total. A total
 * of zero or less empties the pulse list; otherwise the cache is compared, and only when it falls
 * short is a second, full web call made. Cancellation is checked after each web call. Failures set
 * a local error on responseEntity and return false.
 */
package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetPulseResponseEntity;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/**
 * 脈拍情報取得リクエスト
 */
class PulsesRequest extends WebRequestThread {
    final MeterGraphWebService service;
    final MeterGraphServiceResponseEntity responseEntity;
    final MeterGraphWebService.SrcRecords srcRecords;

    PulsesRequest(MeterGraphWebService service, MeterGraphServiceResponseEntity responseEntity, MeterGraphWebService.SrcRecords srcRecords){
        this.service = service;
        this.responseEntity = responseEntity;
        this.srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        //timer start
        TimeMeasurementHelper.lap("meter.sync.thread.2do.pulse.one", "pulse 2do :start");

        WebPFPulses pulse_request = new WebPFPulses(service);
        // setModel is called on each new WebPFPulses before its loadData.
        setModel(pulse_request);

        // This call passes 1 where the later full fetch passes 0. Only getTotal and whether any
        // record came back are read from its response.
        GetPulseResponseEntity pulse_responce = pulse_request.loadData(false, service.from, service.to, 1, service.order);
        // Checked before any result is used, so a cancelled request leaves srcRecords untouched
        // and sets no error.
        if (service.isCancelRequest(responseEntity.getRequestEntity().getRequestId()))
            return false;

        if ((pulse_responce != null && pulse_responce.getWebResponseEntity()!=null && pulse_responce.getWebResponseEntity().isOk()) ) {
            // The shared list is cleared in place rather than replaced. An empty server result
            // counts as success.
            if (pulse_responce.getTotal() <= 0) {
                srcRecords.getPulses().clear();
                //timer
                TimeMeasurementHelper.lap("meter.sync.performanceimprovement", "pulse 2do :server data is zero");
                return true;
            }
            // If the total is positive but no records came back, control falls to the end. There
            // the local error is taken from the (ok) web response, and false is returned.
            if (pulse_responce.getRecords().size() > 0) {
                // サーバ側の件数をキャッシュが満たしていればキャッシュを使用
                List list = CachePulsesRecordsModel.select(service.cacheDatabase, service.from, service.to);
                // Example: server total 120 with 120 cached rows uses the cache, while 100 cached
                // rows forces the web fetch. An empty or null cache list never qualifies.
                if(list != null && list.size() > 0 && pulse_responce.getTotal() <= list.size()){
                    srcRecords.setPulses(list);
                    // Records on the shared service that this run's pulses came from the cache.
                    service.isUseCache = true;
                    LogUtils.d("キャッシュ使用");
                    //timer
                    TimeMeasurementHelper.lap("meter.sync.thread.2do.pulse.one", "WebPFPulses cache " + pulse_responce.getTotal() + " " + list.size());
                    return true;
                }
                pulse_request = new WebPFPulses(service);
                setModel(pulse_request);

                // Passes 0 where the probe passed 1. On success these records become srcRecords'
                // pulses.
                pulse_responce = pulse_request.loadData(false, service.from, service.to, 0, service.order);
                if (service.isCancelRequest(responseEntity.getRequestEntity().getRequestId()))
                    return false;
                LogUtils.d("通信データ使用");
                TimeMeasurementHelper.lap("meter.sync", "WebPFPulses web " + (pulse_responce != null ? String.valueOf(pulse_responce.getTotal()) : "null") + " " + (list != null ? String.valueOf(list.size()) : "null"));

                if(pulse_responce != null && pulse_responce.getWebResponseEntity()!=null && pulse_responce.getWebResponseEntity().isOk()) {
                    srcRecords.setPulses(pulse_responce.getRecords());
                    // Only web-fetched records reach ErrorCountHelper; cached records skip it.
                    ErrorCountHelper.increment(pulse_responce.getRecords());
                    //timer
                    TimeMeasurementHelper.lap("meter.sync.thread.2do.pulse.one", "pulse 2do :succsss end");
                    TimeMeasurementHelper.lap("meter.sync.performanceimprovement", "pulse 2do :succsss");
                    return true;
                }
                // Takes the web response's local error when there is one, otherwise
                // WEB_COMMUNICATION_FAIL.
                setLocalError(responseEntity, pulse_responce != null && pulse_responce.getWebResponseEntity() != null ? pulse_responce.getWebResponseEntity().getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
                //timer
                TimeMeasurementHelper.lap("meter.sync.thread.2do.pulse.one", "pulse 2do :error end");
                TimeMeasurementHelper.lap("meter.sync.performanceimprovement", "pulse 2do :error");
                return false;
            }
        }

        // Reached when the first response is null or not ok, or is ok with a positive total but no
        // records.
        if(pulse_responce != null)
            setLocalError(responseEntity, pulse_responce.getWebResponseEntity()!= null? pulse_responce.getWebResponseEntity().getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
        else setLocalError(responseEntity, LocalError.WEB_COMMUNICATION_FAIL);
        return false;
    }

}
