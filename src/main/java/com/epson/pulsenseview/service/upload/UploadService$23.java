/*
 * Advances through the event-marker index list after each upload-flag write. Within the current
 * batch of mEventMarkerLoopCount*100 it sets the next flag. At the batch limit it clears the
 * collected models, bumps the loop count and reads the next marker, which starts the next batch.
 * For example, with 250 indexes, reaching index 100 starts loop 2. Once every index is done it
 * moves on to uploadPhysicalFitness.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.ArrayList;

class UploadService$23 implements BleWriteCompletionCallback
{
    final UploadService uploadService;

    UploadService$23(UploadService uploadService)
    {
        this.uploadService = uploadService;
    }

    @Override
    public void onComplete(LocalError localError, DataClassId dataClassId)
    {
        this.uploadService.measurement.bleEnd();
        LogUtils.f("callbackSetUploadFlagEventMarker#" + LogUtils.m() + " error=" + localError);

        if(localError.isSuccess()) {
            uploadService.eventMarkerIndex++;
            if (uploadService.eventMarkerIndex < uploadService.eventMarkerIndexes.size()) {
                if (uploadService.eventMarkerIndex < uploadService.mEventMarkerLoopCount * 100) {
                    uploadService.setEventMarkerUploadFlag();
                } else {
                    // A fresh list means the next batch collects only its own markers before
                    // moveEventMarker runs again.
                    uploadService.mEventMarkerModels = new ArrayList<>();
                    uploadService.mEventMarkerLoopCount++;
                    uploadService.getEventMarker(uploadService.eventMarkerIndexes.get(uploadService.eventMarkerIndex));
                }
            } else {
                uploadService.uploadPhysicalFitness();
            }
        } else {
            uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
            uploadService.uploadRunning = false;
        }

    }
}
