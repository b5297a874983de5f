/*
 * Handles the watch's reply to a target (goal) read and picks a direction by timestamps. When
 * local goal records exist and the server side is latest, the local goals are merged into the
 * model and written to the device, with the nested callback continuing the run. Otherwise the
 * device target is uploaded to the server, the response is saved to preferences and the
 * system-setting step starts directly. Read or web failures mark the shared service state as
 * errored, broadcast a failed completion and clear uploadRunning.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

class UploadService$26 implements BleReader.TargetCallback {
    final UploadService uploadService;
    final List goalRecords;

    UploadService$26(final UploadService uploadService, final List goalRecords) {
        this.uploadService = uploadService;
        this.goalRecords = goalRecords;
    }

    public void onReadComplete(final LocalError localError, final DataClassId dataClassId, final TargetModel targetModel) {
        this.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":localError=" + localError);
        ++this.uploadService.activeCount;
        this.uploadService.sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null, localError);
        // Only the exact ERROR_NONE value counts as success here, unlike the isSuccess check used
        // for the body-information read.
        if (localError == LocalError.ERROR_NONE) {
                // A null or empty goal list always takes the server-upload path, whatever the
                // device timestamp is.
                if (this.goalRecords != null && this.goalRecords.size() > 0 && DateTimeConvertHelper.isServerUpdateAtLatest(targetModel.getTargetUpdateDate(), ((WorkGoalRecordEntity) this.goalRecords.get(0)).getUpdatedAtTime())) {
                    // The local goals are copied into the model before the write, so the device
                    // receives the local values.
                    this.uploadService.writeGoalModel(this.goalRecords, targetModel);
                    LogUtils.f(LogUtils.m() + ":目標情報設定開始");
                    this.uploadService.measurement.bleBegin();
                    new BleWriter().write(targetModel, this.uploadService.callbackForwarder.create(new UploadService$26$1(this)));
                    return;
                }
                // The device target is treated as the newer copy and pushed to the server.
                final WebResponseEntity updateServerGoal = this.uploadService.updateServerGoal(targetModel);
                if (updateServerGoal != null && updateServerGoal.isOk()) {
                    // Preferences are refreshed from the server response before moving on, so the
                    // stored goals match what the server accepted.
                    this.uploadService.writePrefGoal(updateServerGoal);
                    this.uploadService.writeSystemSetting();
                    return;
                }
                LocalError webCommunicationFail;
                if (updateServerGoal == null) {
                    webCommunicationFail = LocalError.WEB_COMMUNICATION_FAIL;
                } else {
                    webCommunicationFail = updateServerGoal.getLocalError();
                }
                this.uploadService.isError = true;
                this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, webCommunicationFail);
                this.uploadService.uploadRunning = false;
        } else {
            this.uploadService.isError = true;
            this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
            this.uploadService.uploadRunning = false;
        }
    }
}
