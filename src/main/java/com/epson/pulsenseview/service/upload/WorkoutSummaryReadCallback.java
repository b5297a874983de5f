/*
 * Receives one workout summary over BLE in chunks, appends them to a buffer supplied by the
 * caller, and uploads it to the web platform once the last chunk arrives. On success, or on an
 * ADD_DEVICE_WORKOUT bad request, it asks the device to clear the workout's upload flag, and
 * SetUploadFlagWorkoutCallback goes on from there. On any other result it saves the summary in the
 * cache database and moves to the next workout summary.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.application.WebPFWorkoutRecords;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.sqlite.SaveWorkoutRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.SaveWorkoutRecordsModel;
import com.epson.pulsenseview.utility.LogUtils;

import java.nio.ByteBuffer;

/**
 * ワークアウトサマリ取得後のコールバック。
 * */
class WorkoutSummaryReadCallback implements BleReadProgressCallback {
	final UploadService uploadService;
	/**
	 * The caller sizes this buffer, and each chunk is appended at its position; chunks totalling
	 * more than its capacity make put throw.
	 */
	final ByteBuffer workoutSummary;
	final BleBinder ble;
	/**
	 * Device index of the workout record, used for the flag clear and the cache entry.
	 */
	final int index;

	WorkoutSummaryReadCallback(UploadService uploadService, ByteBuffer workoutSummary, BleBinder ble, int index) {
		this.uploadService = uploadService;
		this.workoutSummary = workoutSummary;
		this.ble = ble;
		this.index = index;
	}

	@Override
	public void onProgress(final LocalError error, final DataClassId dataClassId, final byte[] value, final boolean finished) {
		this.uploadService.measurement.bleEnd();

		LogUtils.f(LogUtils.m() + ":success=" + error.isSuccess());

		if (error.isSuccess()) {
			TimeMeasurementHelper.start("MeasurementLogWeb", "ワークアウト1件取得完了:");
			this.workoutSummary.put(value);
		} else{
			this.uploadService.isError = true;
		}

		// The summary is uploaded only after the final chunk; earlier chunks are just buffered.
		if (error.isSuccess() && finished) {
			// アップロードなどの処理
			final WebPFWorkoutRecords pf = new WebPFWorkoutRecords(this.uploadService.self);
			// The whole backing array is sent regardless of how many bytes were written.
			final WebResponseEntity responseEntity = pf.uploadDeviceData(false, this.workoutSummary.array());
			this.uploadService.activeCount++;

			// The progress broadcast carries the web response before any branch is taken.
			this.uploadService.sendBroadcast(
					MeterData.UPLOADING, MeterStatus.SUCCESS, responseEntity, LocalError.ERROR_NONE);

			if(responseEntity != null && responseEntity.isOk()) {
				this.uploadService.measurement.bleBegin();
				// Success clears the workout flag; callbackSetUploadFlagWorkoutSummary then
				// requests the next summary.
				this.ble.requestSetUploadFlag(DataClassId.WorkoutPS600, this.index,
						this.uploadService.callbackForwarder.create(this.uploadService.callbackSetUploadFlagWorkoutSummary));
			}else if(responseEntity != null && responseEntity.isBadRequestrError() && responseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_DEVICE_WORKOUT){
				// ADD_DEVICE_WORKOUTの不正リクエストエラーの場合も、アップロードフラグをおろす処理をする。
				LogUtils.d(LogUtils.m() + ":index=" + index);
				this.uploadService.measurement.bleBegin();
				// A bad request from ADD_DEVICE_WORKOUT clears the flag exactly like a success.
				this.ble.requestSetUploadFlag(DataClassId.WorkoutPS600, this.index,
						this.uploadService.callbackForwarder.create(this.uploadService.callbackSetUploadFlagWorkoutSummary));
			} else {
				// A null response or any other error keeps the device flag set.
				LogUtils.d(LogUtils.m() + ":index=" + index);
				// サマリを保存。
				final SaveWorkoutRecordEntity newEntity = new SaveWorkoutRecordEntity();
				newEntity.setDataIndex((long) this.index);
				newEntity.setSummary(this.workoutSummary.array());
				SaveWorkoutRecordsModel.insertOne(this.uploadService.cacheDatabase, newEntity);

				// isError is not set on this path, unlike the measurement upload failure.
				this.uploadService.uploadNextWorkoutSummary(null, LocalError.ERROR_NONE);
			}

		} else {
			// A failed final chunk ends the run, while a failed earlier chunk only sets isError
			// above.
			if (finished) {
				this.uploadService.sendBroadcast(
						MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
				// アップロード終了
				this.uploadService.uploadRunning = false;
			}
		}
	}
}
