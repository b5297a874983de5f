/*
 * Reads the band's physical fitness values, logs the base, max and rest heart rates, and posts
 * them to the web service. Both web outcomes continue to deviceWriteback. A failed web post only
 * marks isError first, so the device writeback still happens. A BLE read failure is different: it
 * stops the run.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.application.WebAppPhysicalFitness;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.PhysicalFitnessModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;

class UploadService$24 implements BleReader.PhysicalFitnessCallback {
    final UploadService uploadService;

    UploadService$24(UploadService uploadService) {
        this.uploadService = uploadService;
    }

    @Override
    public void onReadComplete(LocalError localError, DataClassId dataClassId, PhysicalFitnessModel physicalFitnessModel) {
        LogUtils.f(LogUtils.m() + ":localError=" + localError);
        this.uploadService.measurement.bleEnd();

        if (localError == LocalError.ERROR_NONE) {
            TimeMeasurementHelper.start("MeasurementLogWeb", "体力情報1件取得完了:");

            long heartRateBase = physicalFitnessModel.getHeartRateBase();
            long heartRateMax = physicalFitnessModel.getHeartRateMax();
            long heartRateRest = physicalFitnessModel.getHeartRateRest();
            LogUtils.d("PhysicalFitness : heartRateBase = " + heartRateBase + ",heartRateMax = " + heartRateMax + ",heartRateRest = " + heartRateRest);

            WebAppPhysicalFitness webAppPhysicalFitness = new WebAppPhysicalFitness(uploadService.self);

            // Argument order is base, rest, max, which differs from the order in which the values
            // were read.
            WebResponseEntity webResponseEntity = webAppPhysicalFitness.updateData(false, heartRateBase, heartRateRest, heartRateMax);

            // Every post counts toward activeCount and is broadcast as UPLOADING, whether or not
            // it succeeded.
            uploadService.activeCount++;
            uploadService.sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, webResponseEntity, LocalError.ERROR_NONE);

            if (webResponseEntity != null && webResponseEntity.isOk()) {
                uploadService.deviceWriteback();
            } else {
                uploadService.isError = true;
                uploadService.deviceWriteback();
            }
        } else {
            uploadService.isError = true;
            uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
            uploadService.uploadRunning = false;
        }
    }
}
