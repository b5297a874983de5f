package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetSleepResponseEntity;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Fetches sleep records from the web for this$0.from to this$0.to, sorted by end_date in
 * this$0.order, and hands them to val$srcRecords.
 */
class MeterGraphWebService$3 extends WebRequestThread {
    final MeterGraphWebService this$0;
    final MeterGraphServiceResponseEntity val$meterGraphServiceResponseEntity;
    final MeterGraphWebService.SrcRecords val$srcRecords;

    MeterGraphWebService$3(MeterGraphWebService this$0, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity, MeterGraphWebService.SrcRecords srcRecords) {
        super();
        this.this$0 = this$0;
        this.val$meterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
        this.val$srcRecords = srcRecords;
    }

    @Override
    public boolean runnable() {
        TimeMeasurementHelper.lap("meter.sync.thread.sleep.one", "sleep :start");
        WebPFSleepRecords request = new WebPFSleepRecords(this.this$0);
        GetSleepResponseEntity entity = request.loadData(false, false, "end_date", this.this$0.from, this.this$0.to, 0, this.this$0.order);
        // A missing web response is reported as WEB_COMMUNICATION_FAIL. Otherwise the response's
        // own error is used. On this path val$srcRecords is not touched.
        if (entity.getWebResponseEntity() == null || !entity.getWebResponseEntity().isOk()) {
            setLocalError(this.val$meterGraphServiceResponseEntity, entity.getWebResponseEntity() != null ? entity.getWebResponseEntity().getLocalError() : LocalError.WEB_COMMUNICATION_FAIL);
            // Each exit path records its own end lap under the same timing key as the start.
            TimeMeasurementHelper.lap("meter.sync.thread.sleep.one", "sleep :error end");
            return false;
        }
        LogUtils.d(LogUtils.m() + ":" + entity.getRecords().size());
        this.val$srcRecords.setSleep(entity.getRecords());
        TimeMeasurementHelper.lap("meter.sync.thread.sleep.one", "sleep :succsss end");
        return true;
    }
}
