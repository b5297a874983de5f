package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.ArrayList;

/**
 * After each flag write, this continues within the batch. At the batch limit it starts reading the
 * next batch, and after the last index it goes on to physical fitness.
 */
class UploadService$23 implements BleWriteCompletionCallback
{
    final UploadService this$0;

    UploadService$23(UploadService this$0)
    {
        this.this$0 = this$0;
    }

    @Override
    public void onComplete(LocalError localError, DataClassId dataClassId)
    {
        this.this$0.measurement.bleEnd();
        LogUtils.f("callbackSetUploadFlagEventMarker#" + LogUtils.m() + " error=" + localError);

        if(localError.isSuccess()) {
            this$0.eventMarkerIndex++;
            if (this$0.eventMarkerIndex < this$0.eventMarkerIndexes.size()) {
                if (this$0.eventMarkerIndex < this$0.mEventMarkerLoopCount * 100) {
                    this$0.setEventMarkerUploadFlag();
                } else {
                    // Uses a fresh list, so the next batch holds only its own markers. For
                    // example, index 100 with loop count 1 starts batch 2.
                    this$0.mEventMarkerModels = new ArrayList<>();
                    this$0.mEventMarkerLoopCount++;
                    this$0.getEventMarker(this$0.eventMarkerIndexes.get(this$0.eventMarkerIndex));
                }
            } else {
                this$0.uploadPhysicalFitness();
            }
        } else {
            this$0.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
            this$0.uploadRunning = false;
        }

    }
}
