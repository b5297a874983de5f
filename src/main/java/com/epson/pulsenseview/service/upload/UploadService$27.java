/*
 * Handles the watch's reply to a system-setting read, the last data step of an upload run. The
 * device timestamp is the later of the zone-alarm and vibration update times, compared against the
 * stored server timestamp. If the server side is latest, settings are written to the device when
 * needed, and for a PS-600 the local copy is saved and sent to the server first. Otherwise the
 * device settings are uploaded to the server. Both branches can end the run, filling the progress
 * count and broadcasting success or failure.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.application.setting.SettingPrefApp;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.SystemSettingModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

class UploadService$27 implements BleReader.SystemSettingCallback {
    final UploadService uploadService;

    UploadService$27(final UploadService uploadService) {
        this.uploadService = uploadService;
    }

    public void onReadComplete(final LocalError localError, final DataClassId dataClassId, final SystemSettingModel systemSettingModel) {
        this.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":localError=" + localError);
        ++this.uploadService.activeCount;
        this.uploadService.sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null, localError);
        if (localError == LocalError.ERROR_NONE) {
            // Server-side update time kept in preferences, read under this exact key.
            final String serverUpdatedAt = PreferencesUtils.getString("setting_devise_updated_at");
            long deviceUpdatedAt;
            // Takes the later of the two device timestamps; for example, zone alarm 100 and
            // vibration 200 give 200.
            if (systemSettingModel.getZoneAlarmUpdateAt() < systemSettingModel.getVibrationSettingUpdateAt()) {
                deviceUpdatedAt = systemSettingModel.getVibrationSettingUpdateAt();
            } else {
                deviceUpdatedAt = systemSettingModel.getZoneAlarmUpdateAt();
            }
            // True means the server copy is at least as new as the device, so the device may need
            // rewriting.
            if (DateTimeConvertHelper.isServerUpdateAtLatest(deviceUpdatedAt, serverUpdatedAt)) {
                // PS-600 devices always get a device write, whatever isNeedDeviceWrite would say.
                if ("PS-600".equals(Global.getBle().getConnectingDeviceName())) {
                    // When the local save reports true, the server must also accept the settings;
                    // a null or failed response aborts before anything is written to the device.
                    if (this.uploadService.writeSystemSettingModel(systemSettingModel)) {
                        final WebResponseEntity updateServerDeviceInfo = this.uploadService.updateServerDeviceInfo(systemSettingModel);
                        if (updateServerDeviceInfo == null || !updateServerDeviceInfo.isOk()) {
                            LocalError webCommunicationFail;
                            if (updateServerDeviceInfo == null) {
                                webCommunicationFail = LocalError.WEB_COMMUNICATION_FAIL;
                            } else {
                                webCommunicationFail = updateServerDeviceInfo.getLocalError();
                            }
                            this.uploadService.isError = true;
                            this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, webCommunicationFail);
                            this.uploadService.uploadRunning = false;
                            return;
                        }
                    }
                    // The device write takes over the run, so no completion broadcast is sent from
                    // this branch.
                    this.uploadService.writeSystemSettingToDevice(systemSettingModel);
                }
                else if (SettingPrefApp.isNeedDeviceWrite(systemSettingModel)) {
                    this.uploadService.writeSystemSettingToDevice(systemSettingModel);
                }
                else {
                    // The cache is refreshed only when the run was started without a param.
                    if (this.uploadService.param == null) {
                        this.uploadService.cacheUpdate();
                    }
                    // Sets progress to the full total, so listeners see completion even if some
                    // earlier steps never incremented the count.
                    this.uploadService.activeCount = this.uploadService.totalCount;
                    this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
                    this.uploadService.uploadRunning = false;
                }
            }
            else {
                // The device settings are newer, so they are uploaded to the server and the run
                // completes on success.
                final WebResponseEntity updateServerDeviceInfo2 = this.uploadService.updateServerDeviceInfo(systemSettingModel);
                if (updateServerDeviceInfo2 != null && updateServerDeviceInfo2.isOk()) {
                    if (this.uploadService.param == null) {
                        this.uploadService.cacheUpdate();
                    }
                    this.uploadService.activeCount = this.uploadService.totalCount;
                    this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
                    this.uploadService.uploadRunning = false;
                    return;
                }
                LocalError webCommunicationFail2;
                if (updateServerDeviceInfo2 == null) {
                    webCommunicationFail2 = LocalError.WEB_COMMUNICATION_FAIL;
                } else {
                    webCommunicationFail2 = updateServerDeviceInfo2.getLocalError();
                }
                this.uploadService.isError = true;
                this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, webCommunicationFail2);
                this.uploadService.uploadRunning = false;
            }
        }
        else {
            this.uploadService.isError = true;
            this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
            this.uploadService.uploadRunning = false;
        }
    }
}
