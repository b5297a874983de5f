/*
 * Receives one record's measurement log over BLE in chunks and appends them to the service's log
 * buffer. Once that buffer is exactly full, it joins the log after the summary read earlier and
 * uploads the pair to the web platform. It is the third step of a chain: SummaryReadCallback fills
 * deviceDataMeta, then SizeCallback sizes deviceDataLog and starts this read. On upload success,
 * or on an ADD_DEVICE_PULSE bad request, it asks the device to clear the record's upload flag, and
 * SetUploadFlagMeasurementCallback continues from there. On any other upload result it caches the
 * bytes locally and moves to the next measurement.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.appmessage.UploadServiceErrorMessage;
import com.epson.pulsenseview.entity.sqlite.SaveMeasureDataRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.sqlite.SaveMeasureDataRecordsModel;
import com.epson.pulsenseview.utility.EnvironmentUtils;
import com.epson.pulsenseview.utility.LogUtils;

import java.nio.ByteBuffer;

/**
 * 計測ログ読み出し時のコールバック。
 * */
class LogDataReadCallback implements BleReadProgressCallback {
	/**
	 * Link back through SummaryReadCallback to the shared UploadService, the BleBinder and the
	 * record index; every buffer and flag used here is read through it.
	 */
	final SizeCallback sizeCallback;

	LogDataReadCallback(SizeCallback sizeCallback) {
		this.sizeCallback = sizeCallback;
	}

	@Override
	public void onProgress(final LocalError error, final DataClassId dataClassId, final byte[] value, final boolean finished) {
		// Each BLE request in this chain is preceded by measurement.bleBegin, and its callback
		// calls bleEnd first, so the two always come in pairs.
		this.sizeCallback.summaryCallback.uploadService.measurement.bleEnd();

		LogUtils.f(LogUtils.m() + ":success=" + error.isSuccess() + ":finished=" + finished);

		this.sizeCallback.summaryCallback.uploadService.sendBroadcast(
				MeterData.UPLOADING, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);

		if (error.isSuccess()) {
			// put appends at the buffer's position. SizeCallback allocated the buffer to exactly
			// the reported log size, so chunks totalling more than that make put throw
			// BufferOverflowException.
			this.sizeCallback.summaryCallback.uploadService.deviceDataLog.put(value);
		} else{
			this.sizeCallback.summaryCallback.uploadService.isError = true;
		}

		// Upload only when the last chunk has arrived and the log buffer has no space left. For
		// example, with a size of 1000 and chunks of 400 and 600, the position reaches 1000 and
		// hasRemaining is false.
		if (error.isSuccess() && finished &&
				this.sizeCallback.summaryCallback.uploadService.deviceDataMeta.array() != null &&
				this.sizeCallback.summaryCallback.uploadService.deviceDataLog != null &&
				!this.sizeCallback.summaryCallback.uploadService.deviceDataLog.hasRemaining()) {
			this.sizeCallback.summaryCallback.uploadService.activeCount++;

			TimeMeasurementHelper.start("MeasurementLogWeb", "計測ログ1件取得完了:");

			// アップロード実施
			LogUtils.f(LogUtils.m() + ":deviceDataMeta.length=" + this.sizeCallback.summaryCallback.uploadService.deviceDataMeta.array().length +
					":deviceDataLog.length=" + this.sizeCallback.summaryCallback.uploadService.deviceDataLog.array().length);

			// array returns the whole backing array whatever the position. A 64-byte summary and a
			// 1000-byte log therefore give a 1064-byte payload with the summary first.
			final ByteBuffer uploadBuffer = ByteBuffer.allocate(this.sizeCallback.summaryCallback.uploadService.deviceDataMeta.array().length + this.sizeCallback.summaryCallback.uploadService.deviceDataLog.array().length);
			uploadBuffer.put(this.sizeCallback.summaryCallback.uploadService.deviceDataMeta.array());
			// The summary bytes now live only in uploadBuffer.
			this.sizeCallback.summaryCallback.uploadService.deviceDataMeta = null;
			uploadBuffer.put(this.sizeCallback.summaryCallback.uploadService.deviceDataLog.array());

			// A synchronous web call, so the code below runs only after the response or its
			// absence; a null result is handled by the else branch.
			final WebResponseEntity result = new WebPFPulses(this.sizeCallback.summaryCallback.uploadService.self).uploadDeviceData(
					false,
					this.sizeCallback.summaryCallback.uploadService.productInformationModel.getProductName(),
					this.sizeCallback.summaryCallback.uploadService.productInformationModel.getModelType(),
					this.sizeCallback.summaryCallback.uploadService.productInformationModel.getDestination(),
					this.sizeCallback.summaryCallback.uploadService.productInformationModel.getLanguage(),
					Integer.toString(this.sizeCallback.summaryCallback.uploadService.productInformationModel.getServiceID()),
					this.sizeCallback.summaryCallback.uploadService.hardwareInformationModel.getSerialNumber(),
					this.sizeCallback.summaryCallback.uploadService.firmwareInformationModel.getVersion(),
					EnvironmentUtils.getUploaderAppVersion(this.sizeCallback.summaryCallback.uploadService.getApplicationContext()),
					EnvironmentUtils.getUploaderOs(),
					uploadBuffer.array()
			);

			LogUtils.f(LogUtils.m() + ":StatusCode=" + ((result == null)? " null ": result.getStatusCode()));

			// Clearing the flag hands the next step to callbackSetUploadFlagMeasurement, which
			// goes on to uploadNextMeasurement.
			if (result != null && result.isOk()) {
				// 計測データのアップロードフラグを落とす
				this.sizeCallback.summaryCallback.uploadService.measurement.bleBegin();
				this.sizeCallback.summaryCallback.ble.requestSetUploadFlag(this.sizeCallback.summaryCallback.uploadService.mMeasurementLog,
						this.sizeCallback.summaryCallback.index,
						this.sizeCallback.summaryCallback.uploadService.callbackForwarder.create(
								this.sizeCallback.summaryCallback.uploadService.callbackSetUploadFlagMeasurement));
			}else if(result != null && result.isBadRequestrError() && result.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_DEVICE_PULSE){
				// ADD_DEVICE_PULSEの不正リクエストエラーの場合もアップロードフラグを落とす。
				this.sizeCallback.summaryCallback.uploadService.measurement.bleBegin();
				// A bad request from ADD_DEVICE_PULSE clears the flag exactly like a success, so
				// the device no longer marks this record for upload.
				this.sizeCallback.summaryCallback.ble.requestSetUploadFlag(this.sizeCallback.summaryCallback.uploadService.mMeasurementLog,
						this.sizeCallback.summaryCallback.index,
						this.sizeCallback.summaryCallback.uploadService.callbackForwarder.create(
								this.sizeCallback.summaryCallback.uploadService.callbackSetUploadFlagMeasurement));
			}else{
				// Any other outcome, including a null result, leaves the device flag set, saves
				// the combined summary and log under this index in the cache database, and
				// continues with the next record.
				this.sizeCallback.summaryCallback.uploadService.isError = true;

				final SaveMeasureDataRecordEntity newEntity = new SaveMeasureDataRecordEntity();
				newEntity.setDataIndex(this.sizeCallback.summaryCallback.index.longValue());
				newEntity.setSummaryAndLog(uploadBuffer.array());
				SaveMeasureDataRecordsModel.insertOne(this.sizeCallback.summaryCallback.uploadService.cacheDatabase, newEntity);

				// 次へ進む
				this.sizeCallback.summaryCallback.uploadService.uploadNextMeasurement(null, error);
			}

			// Called in all three branches, with the result as received, which may be null.
			ErrorCountHelper.increment(result);

			// アップロード結果をメッセージで通知する
			this.sizeCallback.summaryCallback.uploadService.sendBroadcast(new UploadServiceErrorMessage(result));
		} else {
			// With a successful chunk that is not the last, nothing happens here and the next
			// chunk is awaited. A failed mid-stream chunk only sets isError above. On the final
			// chunk, either a failed read or an unfilled buffer ends the whole upload run with a
			// failure broadcast.
			if (finished) {
				this.sizeCallback.summaryCallback.uploadService.sendBroadcast(
						MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);

				// アップロード終了
				this.sizeCallback.summaryCallback.uploadService.uploadRunning = false;
			}
		}
	}
}
