/*
 * Gathers one exercise summary from the band chunk by chunk. It posts the raw bytes together with
 * product, serial, firmware, app and OS details, and broadcasts the response as UPLOADING
 * progress. A success, or a bad request for ADD_DEVICE_EXERCISE, requests the device upload flag,
 * which continues through callbackSetUploadFlagExerciseSummary. Any other outcome stores the
 * summary and calls uploadNextExercise instead. A finished read error ends the run.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.application.WebPFExerciseRecords;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.appmessage.UploadServiceErrorMessage;
import com.epson.pulsenseview.entity.sqlite.SaveExerciseSummaryRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.SaveExerciseSummaryRecordsModel;
import com.epson.pulsenseview.utility.EnvironmentUtils;
import com.epson.pulsenseview.utility.LogUtils;

import java.nio.ByteBuffer;

class UploadService$20 implements BleReadProgressCallback {

    final UploadService uploadService;

    /**
     * Receives every successful chunk; its whole backing array is what gets uploaded and, on
     * failure, stored.
     */
    final ByteBuffer exerciseSummary;

    /**
     * Data index of the record on the device; it is used for the flag request and as the stored
     * dataIndex.
     */
    final Integer index;

    final BleBinder ble;

    UploadService$20(UploadService uploadService, ByteBuffer exerciseSummary, BleBinder ble, Integer index) {
        this.uploadService = uploadService;
        this.exerciseSummary = exerciseSummary;
        this.ble = ble;
        this.index = index;
    }

    @Override // com.epson.pulsenseview.ble.callback.BleReadProgressCallback
    public void onProgress(LocalError error, DataClassId dataClassId, byte[] data, boolean finished) {
        // Ends the BLE timing of the read. Each branch that issues another BLE request calls
        // bleBegin first.
        this.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":success=" + error.isSuccess());

        if (error.isSuccess()) {
            TimeMeasurementHelper.start("MeasurementLogWeb", "運動サマリ1件取得完了:");

            // A failed chunk is simply not appended and leaves isError untouched; only a finished
            // failure reaches the stop branch below.
            this.exerciseSummary.put(data);
        }

        if (error.isSuccess() && finished) {
            WebPFExerciseRecords records = new WebPFExerciseRecords(uploadService.self);

            // The summary is sent unparsed; array() includes any unfilled capacity beyond the
            // written chunks.
            WebResponseEntity webResponseEntity = records.uploadDeviceData(false,
                    uploadService.productInformationModel.getProductName(),
                    uploadService.productInformationModel.getModelType(),
                    uploadService.productInformationModel.getDestination(),
                    uploadService.productInformationModel.getLanguage(),
                    Integer.toString(uploadService.productInformationModel.getServiceID()),
                    uploadService.hardwareInformationModel.getSerialNumber(),
                    uploadService.firmwareInformationModel.getVersion(),
                    EnvironmentUtils.getUploaderAppVersion(uploadService.getApplicationContext()),
                    EnvironmentUtils.getUploaderOs(),
                    this.exerciseSummary.array()
            );

            // Counts each posted record and broadcasts the response before branching, so listeners
            // see failures as well as successes.
            uploadService.activeCount++;
            uploadService.sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, webResponseEntity, LocalError.ERROR_NONE);

            if (webResponseEntity != null && webResponseEntity.isOk()) {
                uploadService.measurement.bleBegin();

                ble.requestSetUploadFlag(DataClassId.ExerciseSummary, index, uploadService.callbackForwarder.create(uploadService.callbackSetUploadFlagExerciseSummary));
            } else if (webResponseEntity != null && webResponseEntity.isBadRequestrError() && webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_DEVICE_EXERCISE) {
                LogUtils.d(LogUtils.m() + ":index=" + String.valueOf(index));

                uploadService.measurement.bleBegin();

                ble.requestSetUploadFlag(DataClassId.ExerciseSummary, index, uploadService.callbackForwarder.create(uploadService.callbackSetUploadFlagExerciseSummary));
            } else {
                LogUtils.d(LogUtils.m() + ":index=" + String.valueOf(index));

                // A null response or any other error keeps the raw summary under its data index.
                // Unlike the sleep path, SQLite exceptions from insertOne are not caught here.
                SaveExerciseSummaryRecordEntity rec = new SaveExerciseSummaryRecordEntity();

                rec.setDataIndex((long) index.intValue());
                rec.setSummary(exerciseSummary.array());

                SaveExerciseSummaryRecordsModel.insertOne(uploadService.cacheDatabase, rec);

                uploadService.uploadNextExercise(null, LocalError.ERROR_NONE);
            }

            // Runs after every response branch, including after a flag request has been issued.
            ErrorCountHelper.increment(webResponseEntity);
            uploadService.sendBroadcast(new UploadServiceErrorMessage(webResponseEntity));
        } else if (finished) {
            // A finished read failure broadcasts UPLOAD_COMPLETE as FAILED and clears
            // uploadRunning, which stops the chain.
            uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
            uploadService.uploadRunning = false;
        }
    }
}
