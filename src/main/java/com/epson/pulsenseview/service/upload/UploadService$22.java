package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * Reads event markers one per request, in batches. Batch n only reads indexes below n * 100.
 */
class UploadService$22 implements BleReader.EventMarkerCallback
{
    final UploadService this$0;

    UploadService$22(UploadService this$0)
    {
        this.this$0 = this$0;
    }

    @Override
    public void onReadComplete(LocalError localError, DataClassId dataClassId, EventMarkerModel eventMarkerModel)
    {
        this.this$0.measurement.bleEnd();

        if(localError == LocalError.ERROR_NONE) {
            TimeMeasurementHelper.start("MeasurementLogWeb", "イベントマーカー1件取得完了:");
            // eventMarkerModel is used only when the read succeeded.
            LogUtils.d(LogUtils.m() + " EventMarkerModel = " + eventMarkerModel.toHexString());
            this$0.mEventMarkerModels.add(eventMarkerModel);
            this$0.eventMarkerIndex++;
            // Stops at the last index or at the batch limit. For example, with loop count 2,
            // reading stops before index 200, and moveEventMarker handles the markers collected so
            // far.
            if (this$0.eventMarkerIndex < this$0.eventMarkerIndexes.size() &&
                    this$0.eventMarkerIndex < this$0.mEventMarkerLoopCount * 100) {
                this$0.getEventMarker(this$0.eventMarkerIndexes.get(this$0.eventMarkerIndex));
            } else {
                this$0.moveEventMarker(this$0.eventMarkerIndexes);
            }
        } else {

            this$0.isError = true;

            this$0.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
            this$0.uploadRunning = false;
        }
    }

}
