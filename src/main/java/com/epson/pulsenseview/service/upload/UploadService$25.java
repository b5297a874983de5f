/*
 * Handles the watch's reply to a body-information read during an upload run, choosing which side's
 * copy wins by comparing the device's weight timestamp with the newest local weight record. If the
 * server side is not the latest, the device values are pushed to the server and the run moves on
 * to the goal step. Otherwise the model is filled from the first local account, basic-info and
 * weight records and written back to the device. Any failure marks the shared service state as
 * errored, broadcasts a failed completion and clears uploadRunning.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.BioInformationModel;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.CalorieHelper;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

class UploadService$25 implements BleReader.BioInformationCallback {
    final UploadService uploadService;
    /**
     * Only element 0 of each list is read. Weight and basic-info lists may be empty, but
     * accountRecords must hold at least one entry on the device-write path, since its first
     * element is read without a size check.
     */
    final List weightRecords;
    final List accountRecords;
    final List basicInfoRecords;
    final List goalRecords;

    UploadService$25(final UploadService uploadService, final List weightRecords, final List accountRecords, final List basicInfoRecords, final List goalRecords) {
        this.uploadService = uploadService;
        this.weightRecords = weightRecords;
        this.accountRecords = accountRecords;
        this.basicInfoRecords = basicInfoRecords;
        this.goalRecords = goalRecords;
    }

    public void onReadComplete(final LocalError localError, final DataClassId dataClassId, final BioInformationModel bioInformationModel) {
        // Closes the timing span opened by bleBegin before the read; it is reopened before the
        // write further down.
        this.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":localError=" + localError);
        // Advances the shared progress count before the UPLOADING broadcast, so listeners see one
        // more finished step even when the read failed.
        ++this.uploadService.activeCount;
        this.uploadService.sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null, localError);
        if (!localError.isSuccess()) {
            this.uploadService.isError = true;
            this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
            this.uploadService.uploadRunning = false;
            return;
        }
        // The local date is null when there are no weight records, leaving the helper to decide
        // with the device timestamp alone.
        final boolean serverUpdateAtLatestDate = DateTimeConvertHelper.isServerUpdateAtLatestDate(bioInformationModel.getWeightLastUpdateAt(),
                this.weightRecords.size() > 0 ? ((WorkBodyWeightRecordEntity) this.weightRecords.get(0)).getDate() : null);
        if (!serverUpdateAtLatestDate) {
            // The device copy is newer, so it goes to the server and the run jumps straight to the
            // target step without writing body information to the device.
            final WebResponseEntity updateServerBioInformation = this.uploadService.updateServerBioInformation(bioInformationModel);
            if (updateServerBioInformation != null && updateServerBioInformation.isOk()) {
                this.uploadService.writeTarget(this.goalRecords);
                return;
            }
            LocalError webCommunicationFail;
            // A null response means no reply was obtained, so a generic web failure is reported
            // instead of the response's own error.
            if (updateServerBioInformation == null) {
                webCommunicationFail = LocalError.WEB_COMMUNICATION_FAIL;
            } else {
                webCommunicationFail = updateServerBioInformation.getLocalError();
            }
            this.uploadService.isError = true;
            this.uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, webCommunicationFail);
            this.uploadService.uploadRunning = false;
            return;
        }
        // The sex string "1" becomes 1 and any other value becomes 0.
        bioInformationModel.setSex((((WorkAccountRecordEntity) this.accountRecords.get(0)).getSex().equals("1") ? 1 : 0));
        if (this.basicInfoRecords.size() > 0 && ((WorkBasicInfoRecordEntity) this.basicInfoRecords.get(0)).getHeight() != null) {
            int height = -1;
            try {
                // Dots are removed before parsing, so "170.00" gives 17000 and is set, while
                // "170.0" gives 1700 and is dropped by the range check. A parse failure leaves -1,
                // which is also out of range, so the device value stays.
                height = Integer.valueOf(((WorkBasicInfoRecordEntity) this.basicInfoRecords.get(0)).getHeight().replace(".", ""));
            }
            catch (NumberFormatException ex) {}
            if (10000 <= height && height <= 24000) {
                bioInformationModel.setHeight(height);
            }
            // Birthday and activity level are only set when a basic-info record with a height
            // exists; a birthday the date class rejects is logged and the model keeps its current
            // value.
            try {
                bioInformationModel.setBirthday(new SimpleDate(((WorkAccountRecordEntity) this.accountRecords.get(0)).getDateOfBirth()));
            }
            catch (IllegalArgumentException ex2) {
                ex2.printStackTrace();
            }
            bioInformationModel.setPhysicalAcitivityLevel(CalorieHelper.toActivityLevelFactorInIntMultipliedBy100(((WorkBasicInfoRecordEntity) this.basicInfoRecords.get(0)).getPhysicalActivityLevel().intValue()));
        }
        if (this.weightRecords.size() > 0) {
            final String value = ((WorkBodyWeightRecordEntity) this.weightRecords.get(0)).getValue();
            if (value != null) {
                int weight = -1;
                try {
                    // Same dot stripping as height: "65.00" gives 6500 and is set, while "65.0"
                    // gives 650, is logged as invalid and leaves the device weight unchanged.
                    weight = Integer.valueOf(value.replace(".", ""));
                }
                catch (NumberFormatException ex3) {}
                if (3000 > weight || weight > 18000) {
                    LogUtils.e("invalid value: weight =" + weight);
                }
                else {
                    bioInformationModel.setWeight(weight);
                }
            }
        } else {
            // With no local weight record at all, a fixed 7000 is written.
            bioInformationModel.setWeight(7000);
        }
        LogUtils.f(LogUtils.m() + ":生体情報設定開始");
        this.uploadService.measurement.bleBegin();
        // The write result arrives through the forwarder at the nested callback, which owns the
        // next step of the run.
        new BleWriter().write(bioInformationModel, this.uploadService.callbackForwarder.create(new UploadService$25$1(this)));
    }
}
