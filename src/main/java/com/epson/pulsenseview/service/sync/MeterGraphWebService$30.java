package com.epson.pulsenseview.service.sync;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.constant.EventType;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.meter.MeterGraphServiceResponseEntity;
import com.epson.pulsenseview.entity.sqlite.SaveEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkEventMarkerRecordEntity;
import com.epson.pulsenseview.helper.EventMarkerDateParseHelper;
import com.epson.pulsenseview.model.sqlite.CacheEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.EventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveEventMarkerRecordsModel;

/**
 * Handles one event marker read at val$index. The marker is written twice: once as a save row tied
 * to that index, and once as a cache row.
 */
class MeterGraphWebService$30 implements BleReader.EventMarkerCallback {
    final MeterGraphWebService this$0;
    final Integer val$index;
    final MeterGraphServiceResponseEntity val$fMeterGraphServiceResponseEntity;

    MeterGraphWebService$30(MeterGraphWebService this$0, Integer num, MeterGraphServiceResponseEntity meterGraphServiceResponseEntity) {
        this.this$0 = this$0;
        this.val$index = num;
        this.val$fMeterGraphServiceResponseEntity = meterGraphServiceResponseEntity;
    }

    @Override
    public void onReadComplete(LocalError error, DataClassId id, EventMarkerModel model) {
        if (error == LocalError.ERROR_NONE) {
            String daytime = EventMarkerDateParseHelper.getDateString(model);
            SaveEventMarkerRecordEntity saveEntity = new SaveEventMarkerRecordEntity();
            saveEntity.setDataIndex(this.val$index.intValue());
            saveEntity.setDaytime(daytime);
            saveEntity.setPulse(model.getPulse());
            // STRESS maps to status "0" and every other event type maps to "1". The cache row
            // below uses the same mapping.
            saveEntity.setStatus(model.getEvent() == EventType.STRESS ? "0" : "1");
            SaveEventMarkerRecordsModel.replaceOne(this.this$0.cacheDatabase, saveEntity);
            // The cache row gets the same daytime, pulse and status as the save row. It carries an
            // etag instead of the index.
            WorkEventMarkerRecordEntity entity = new WorkEventMarkerRecordEntity();
            // The etag depends only on daytime.
            entity.setEtag(EventMarkerRecordsModel.generateDummyETag(daytime));
            entity.setDaytime(daytime);
            entity.setPulse(model.getPulse());
            entity.setStatus(model.getEvent() == EventType.STRESS ? "0" : "1");
            CacheEventMarkerRecordsModel.insertOrIgnore(this.this$0.cacheDatabase, entity);
            MeterGraphWebService meterGraphWebService = this.this$0;
            meterGraphWebService.nowCount++;
            // Progress runs from 20 to 100. For example, nowCount 40 and totalCount 50 give 20 +
            // floor(0.8 * 80) = 84.
            this.val$fMeterGraphServiceResponseEntity.setPercent(20 + ((int) Math.floor((this.this$0.nowCount / this.this$0.totalCount) * 80.0f)));
            MeterGraphWebService.access$2000(this.this$0, this.val$fMeterGraphServiceResponseEntity, MeterData.UPLOADING);
            this.this$0.isEventMarkerCallback = true;
            // Returning here keeps the failure lines below from running after a successful read.
            return;
        }
        this.val$fMeterGraphServiceResponseEntity.setLocalError(error);
        this.val$fMeterGraphServiceResponseEntity.setMeterStatus(MeterStatus.FAILED);
        this.this$0.isEventMarkerCallback = true;
    }
}
