package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.helper.SleepDateParseHelper;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.SleepRecordsModel;

import java.nio.ByteBuffer;

/**
 * Gathers sleep-summary chunks into val$sleepSummary. When the final chunk arrives, it parses them
 * into one sleep record and caches it.
 */
class MeterGraphWebService$29 implements BleReadProgressCallback {
    final MeterGraphWebService this$0;
    final MeterGraphServiceResponseEntity val$fMeterGraphServiceResponseEntity;
    final ByteBuffer val$sleepSummary;

    MeterGraphWebService$29(MeterGraphWebService this$0, ByteBuffer byteBuffer, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = this$0;
        this.val$sleepSummary = byteBuffer;
        this.val$fMeterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onProgress(LocalError error, DataClassId dataId, byte[] bytes, boolean isFinalData) {
        if (error.isSuccess()) {
            // Chunks are appended in arrival order. The buffer must have room for all of them, or
            // put throws BufferOverflowException.
            this.val$sleepSummary.put(bytes);
        } else {
            this.val$fMeterGraphServiceResponseEntity.setLocalError(error);
            this.val$fMeterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
            // On error the flag is set here. The final-data block below requires success, so it is
            // skipped.
            this.this$0.isSleepSummaryCallback = true;
        }
        if (error.isSuccess() && isFinalData) {
            // array() returns the whole backing array, including any tail beyond what was written.
            WorkSleepRecordEntity entity = SleepDateParseHelper.parseSleepData(this.val$sleepSummary.array());
            entity.setEtag(SleepRecordsModel.generateDummyETag(entity.getStartDate(), entity.getStartTime(), entity.getEndDate(), entity.getEndTime()));
            CacheSleepRecordsModel.insertOrIgnore(this.this$0.cacheDatabase, entity);
            MeterGraphWebService meterGraphWebService = this.this$0;
            meterGraphWebService.nowCount++;
            // Progress runs from 20 to 100. For example, nowCount 31 and totalCount 62 give 20 +
            // floor(0.5 * 80) = 60.
            this.val$fMeterGraphServiceResponseEntity.setPercent(20 + ((int) Math.floor((this.this$0.nowCount / this.this$0.totalCount) * 80.0f)));
            MeterGraphWebService.access$2000(this.this$0, this.val$fMeterGraphServiceResponseEntity, MeterData.UPLOADING);
            this.this$0.isSleepSummaryCallback = true;
        }
    }
}
