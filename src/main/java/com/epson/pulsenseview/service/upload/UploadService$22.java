/*
 * Reads event markers one at a time in batches of up to 100 per loop. Each result is added to
 * mEventMarkerModels and eventMarkerIndex advances. The next marker is read until either the index
 * list runs out or the batch limit mEventMarkerLoopCount*100 is reached, and then moveEventMarker
 * takes over. For example, with 250 indexes and loop count 1, positions 0 to 99 are read before
 * moveEventMarker runs.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;

class UploadService$22 implements BleReader.EventMarkerCallback
{
    final UploadService uploadService;

    UploadService$22(UploadService uploadService)
    {
        this.uploadService = uploadService;
    }

    @Override
    public void onReadComplete(LocalError localError, DataClassId dataClassId, EventMarkerModel eventMarkerModel)
    {
        this.uploadService.measurement.bleEnd();

        if(localError == LocalError.ERROR_NONE) {
            TimeMeasurementHelper.start("MeasurementLogWeb", "イベントマーカー1件取得完了:");
            // Assumes a model is always supplied whenever the error is ERROR_NONE.
            LogUtils.d(LogUtils.m() + " EventMarkerModel = " + eventMarkerModel.toHexString());
            uploadService.mEventMarkerModels.add(eventMarkerModel);
            uploadService.eventMarkerIndex++;
            if (uploadService.eventMarkerIndex < uploadService.eventMarkerIndexes.size() &&
                    uploadService.eventMarkerIndex < uploadService.mEventMarkerLoopCount * 100) {
                uploadService.getEventMarker(uploadService.eventMarkerIndexes.get(uploadService.eventMarkerIndex));
            } else {
                uploadService.moveEventMarker(uploadService.eventMarkerIndexes);
            }
        } else {

            // A read failure ends the run: the error flag is set, a failure is broadcast, and
            // uploadRunning is cleared.
            uploadService.isError = true;

            uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
            uploadService.uploadRunning = false;
        }
    }

}
