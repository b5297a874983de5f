/*
 * Turns a sleep summary read from the band in chunks into a web upload. Each successful chunk is
 * appended to the shared buffer. On the final chunk the buffer is parsed and posted. The response
 * then decides what happens next: the cache is updated, or the cache entry is deleted, or the raw
 * bytes are saved for later. Every branch except the saved-for-later one then requests the device
 * upload flag through callbackSetUploadFlagSleepSummary. The saved-for-later branch instead jumps
 * to uploadNextSleep. A failed read that has finished ends the whole upload run.
 */
package com.epson.pulsenseview.service.upload;

import android.database.sqlite.SQLiteException;

import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.appmessage.UploadServiceErrorMessage;
import com.epson.pulsenseview.entity.sqlite.SaveSleepSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.SleepDateParseHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveSleepSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SleepRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.nio.ByteBuffer;

class UploadService$18 implements BleReadProgressCallback {

    final UploadService uploadService;

    /**
     * Collects the chunks of one record. Its backing array is parsed and saved whole, so the
     * buffer must expose an accessible array, and its capacity must cover every chunk.
     */
    final ByteBuffer sleepSummary;

    /**
     * Device-side data index of this record. It is used both for the upload-flag request and as
     * the key when the raw summary is saved.
     */
    final Integer index;

    final BleBinder ble;

    UploadService$18(UploadService uploadService, ByteBuffer sleepSummary, BleBinder ble, Integer index) {
        this.uploadService = uploadService;
        this.sleepSummary = sleepSummary;
        this.ble = ble;
        this.index = index;
    }

    @Override // com.epson.pulsenseview.ble.callback.BleReadProgressCallback
    public void onProgress(LocalError error, DataClassId dataClassId, byte[] data, boolean finished) {
        // Closes the BLE timing opened before the read request. Each later BLE request below
        // reopens it with bleBegin, so every exit path keeps begin and end paired.
        this.uploadService.measurement.bleEnd();
        LogUtils.f(LogUtils.m() + ":success=" + error.isSuccess() + ":finished=" + finished);

        if (error.isSuccess()) {
            TimeMeasurementHelper.start("MeasurementLogWeb", "睡眠サマリー1件取得完了:");

            // ByteBuffer.put throws BufferOverflowException if the chunks together exceed the
            // capacity the creator allotted.
            this.sleepSummary.put(data);
        } else {
            // A failed chunk only marks the run as errored; the run is stopped only when a failure
            // arrives with finished set.
            this.uploadService.isError = true;
        }

        if (error.isSuccess() && finished) {
            // array() returns the entire backing array regardless of position, so any unfilled
            // tail is parsed too.
            WorkSleepRecordEntity workSleepRecordEntity = SleepDateParseHelper.parseSleepData(this.sleepSummary.array());

            // An unparseable summary is not posted, but its upload flag is still requested.
            // Returning here also skips the activeCount bump, the error counting and the broadcast
            // below.
            if (workSleepRecordEntity == null) {
                this.uploadService.measurement.bleBegin();

                ble.requestSetUploadFlag(DataClassId.SleepSummary, index, uploadService.callbackForwarder.create(uploadService.callbackSetUploadFlagSleepSummary));
                return;
            }

            WebPFSleepRecords temp = new WebPFSleepRecords(uploadService.self);

            // Posts the parsed start and end date and time, the four duration levels and the awake
            // duration. A null response falls through to the last else branch.
            WebResponseEntity webResponseEntity = temp.storeData(
                    false,
                    workSleepRecordEntity.getStartDate(),
                    workSleepRecordEntity.getStartTime(),
                    workSleepRecordEntity.getEndDate(),
                    workSleepRecordEntity.getEndTime(),
                    workSleepRecordEntity.getDurationL1(),
                    workSleepRecordEntity.getDurationL2(),
                    workSleepRecordEntity.getDurationL3(),
                    workSleepRecordEntity.getDurationL4(),
                    workSleepRecordEntity.getAwakeDuration()
            );

            // Counts every posted record, whatever the response.
            uploadService.activeCount++;

            if (webResponseEntity != null && webResponseEntity.isOk()) {
                WorkSleepRecordEntity work = new WorkSleepRecordEntity();

                // Both etags come from the same four start and end fields. The pre-upload form
                // identifies the cached entry, and the after-upload form goes into the new entity,
                // so updateOne receives both.
                String cloudETag = SleepRecordsModel.generateDummyETag(workSleepRecordEntity.getStartDate(), workSleepRecordEntity.getStartTime(), workSleepRecordEntity.getEndDate(), workSleepRecordEntity.getEndTime());

                work.setEtag(SleepRecordsModel.generateDummyETagAfterUpload(workSleepRecordEntity.getStartDate(), workSleepRecordEntity.getStartTime(), workSleepRecordEntity.getEndDate(), workSleepRecordEntity.getEndTime()));
                work.setStartDate(workSleepRecordEntity.getStartDate());
                work.setStartTime(workSleepRecordEntity.getStartTime());
                work.setEndDate(workSleepRecordEntity.getEndDate());
                work.setEndTime(workSleepRecordEntity.getEndTime());
                work.setDurationL1(workSleepRecordEntity.getDurationL1());
                work.setDurationL2(workSleepRecordEntity.getDurationL2());
                work.setDurationL3(workSleepRecordEntity.getDurationL3());
                work.setDurationL4(workSleepRecordEntity.getDurationL4());
                work.setAwakeDuration(workSleepRecordEntity.getAwakeDuration());


                // SQLite errors from either library are only printed, so a failed cache write
                // never stops the flag request that follows.
                try {
                    CacheSleepRecordsModel.updateOne(uploadService.cacheDatabase, work, cloudETag);
                } catch (SQLiteException sqe) {
                    sqe.printStackTrace();
                } catch (net.sqlcipher.database.SQLiteException sqe2) {
                    sqe2.printStackTrace();
                }

                uploadService.measurement.bleBegin();

                ble.requestSetUploadFlag(DataClassId.SleepSummary, index, uploadService.callbackForwarder.create(uploadService.callbackSetUploadFlagSleepSummary));
            } else if (webResponseEntity != null && webResponseEntity.isBadRequestrError() && webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_SLEEP) {
                String cloudETag = SleepRecordsModel.generateDummyETag(workSleepRecordEntity.getStartDate(), workSleepRecordEntity.getStartTime(), workSleepRecordEntity.getEndDate(), workSleepRecordEntity.getEndTime());

                try {
                    CacheSleepRecordsModel.deleteETag(uploadService.cacheDatabase, cloudETag);
                } catch (SQLiteException sqe) {
                    sqe.printStackTrace();
                } catch (net.sqlcipher.database.SQLiteException sqe2) {
                    sqe2.printStackTrace();
                }

                uploadService.measurement.bleBegin();

                ble.requestSetUploadFlag(DataClassId.SleepSummary, index, uploadService.callbackForwarder.create(uploadService.callbackSetUploadFlagSleepSummary));
            } else {
                // Any other outcome, including a null response, stores the raw summary bytes keyed
                // by the data index. It then skips the flag write and goes straight to the next
                // sleep record.
                uploadService.isError = true;

                SaveSleepSummaryRecordEntity rec = new SaveSleepSummaryRecordEntity();

                rec.setDataIndex((long) index.intValue());
                rec.setSummary(sleepSummary.array());

                try {
                    SaveSleepSummaryRecordsModel.replaceOne(uploadService.cacheDatabase, rec);
                } catch (SQLiteException sqe) {
                    sqe.printStackTrace();
                } catch (net.sqlcipher.database.SQLiteException sqe2) {
                    sqe2.printStackTrace();
                }

                uploadService.uploadNextSleep(null, LocalError.ERROR_NONE);
            }

            // Runs after each of the three response branches, which means it also runs after a
            // flag request has already been issued.
            ErrorCountHelper.increment(webResponseEntity);
            uploadService.sendBroadcast(new UploadServiceErrorMessage(webResponseEntity));
        } else if (finished) {
            // A read that finished with an error broadcasts the failure and clears uploadRunning.
            // No further BLE request is made, so the upload chain ends here.
            uploadService.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
            uploadService.uploadRunning = false;
        }
    }
}
