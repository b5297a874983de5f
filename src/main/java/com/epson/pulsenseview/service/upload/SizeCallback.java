/*
 * Receives the size of one record's measurement log, the step between reading the summary and
 * reading the log. When the device reports no log, it uploads the summary alone right away and
 * then either clears the upload flag or caches the data and moves on, exactly as
 * LogDataReadCallback does. Otherwise it allocates the service's log buffer to the reported size
 * and starts the chunked log read handled by LogDataReadCallback. A failed size request ends the
 * upload run.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.ble.callback.BleGetSizeCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.sqlite.SaveMeasureDataRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.model.sqlite.SaveMeasureDataRecordsModel;
import com.epson.pulsenseview.utility.EnvironmentUtils;
import com.epson.pulsenseview.utility.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * サイズ取得完了時のコールバック。
 * */
class SizeCallback implements BleGetSizeCallback {
	final SummaryReadCallback summaryCallback;

	SizeCallback(SummaryReadCallback summaryCallback) {
		this.summaryCallback = summaryCallback;
	}

	@Override
	public void onComplete(final LocalError error, final DataClassId dataClassId, final int size) {
		// Ends the BLE phase started before requestGetDataSize in SummaryReadCallback.
		this.summaryCallback.uploadService.measurement.bleEnd();

		LogUtils.f(LogUtils.m() + ":success=" + error.isSuccess() +
				":インデックス=" + this.summaryCallback.index + ":計測ログサイズ=" + size);

		// A progress broadcast is sent even when the size request failed, just before the failure
		// broadcast below.
		this.summaryCallback.uploadService.sendBroadcast(
				MeterData.UPLOADING, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);

		// Nothing can continue without a size, so the run ends here instead of skipping to the
		// next record.
		if(!error.isSuccess()){
			this.summaryCallback.uploadService.isError = true;

			this.summaryCallback.uploadService.sendBroadcast(
					MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);

			// アップロード終了
			this.summaryCallback.uploadService.uploadRunning = false;
			return;
		}

		LogUtils.d("requestGetDataSize : DataClassId = MeasurementLog, size = " + size);
		// A size of 0, or a negative value, means there is no log; the payload is then just the
		// summary, for example 64 bytes instead of 64 plus the log size.
		if (size <= 0) {
			// 計測ログが無い場合はサマリのみアップロードする
			this.summaryCallback.uploadService.activeCount++;

			// アップロード実施

			LogUtils.f(LogUtils.m() + ":deviceDataMeta.length=" + this.summaryCallback.uploadService.deviceDataMeta.array().length);
			// The payload is sized from the summary's backing array only.
			final ByteBuffer uploadBuffer = ByteBuffer.allocate(this.summaryCallback.uploadService.deviceDataMeta.array().length);
			uploadBuffer.put(this.summaryCallback.uploadService.deviceDataMeta.array());

			// The summary bytes now live only in uploadBuffer.
			this.summaryCallback.uploadService.deviceDataMeta = null;

			final WebResponseEntity result = new WebPFPulses(this.summaryCallback.uploadService.self).uploadDeviceData(
					false,
					this.summaryCallback.uploadService.productInformationModel.getProductName(),
					this.summaryCallback.uploadService.productInformationModel.getModelType(),
					this.summaryCallback.uploadService.productInformationModel.getDestination(),
					this.summaryCallback.uploadService.productInformationModel.getLanguage(),
					Integer.toString(this.summaryCallback.uploadService.productInformationModel.getServiceID()),
					this.summaryCallback.uploadService.hardwareInformationModel.getSerialNumber(),
					this.summaryCallback.uploadService.firmwareInformationModel.getVersion(),
					EnvironmentUtils.getUploaderAppVersion(this.summaryCallback.uploadService.getApplicationContext()),
					EnvironmentUtils.getUploaderOs(),
					uploadBuffer.array()
			);

			LogUtils.f(LogUtils.m() + ":StatusCode=" + ((result == null)? " null ": result.getStatusCode()));

			// Success clears this record's flag through callbackSetUploadFlagMeasurement, which
			// then calls uploadNextMeasurement.
			if(result != null && result.isOk()) {
				// アップロードできたのでアップロードフラグを落とす。
				this.summaryCallback.uploadService.measurement.bleBegin();
				this.summaryCallback.ble.requestSetUploadFlag(this.summaryCallback.uploadService.mMeasurementLog, this.summaryCallback.index,
						this.summaryCallback.uploadService.callbackForwarder.create(
								this.summaryCallback.uploadService.callbackSetUploadFlagMeasurement));
			}else if(result != null && result.isBadRequestrError() && result.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_DEVICE_PULSE){
				// ADD_DEVICE_PULSEの不正リクエストエラーの場合もアップロードフラグを落とす。
				this.summaryCallback.uploadService.measurement.bleBegin();
				// A bad request from ADD_DEVICE_PULSE is treated like success, and the device flag
				// is cleared.
				this.summaryCallback.ble.requestSetUploadFlag(this.summaryCallback.uploadService.mMeasurementLog, this.summaryCallback.index,
						this.summaryCallback.uploadService.callbackForwarder.create(
								this.summaryCallback.uploadService.callbackSetUploadFlagMeasurement));
			}else{
				// A null result or any other error keeps the device flag set, caches the summary
				// under this index, and proceeds to the next record.
				this.summaryCallback.uploadService.isError = true;

				final SaveMeasureDataRecordEntity newEntity = new SaveMeasureDataRecordEntity();
				newEntity.setDataIndex(this.summaryCallback.index.longValue());
				newEntity.setSummaryAndLog(uploadBuffer.array());
				SaveMeasureDataRecordsModel.insertOne(this.summaryCallback.uploadService.cacheDatabase, newEntity);

				this.summaryCallback.uploadService.uploadNextMeasurement(null, error);
			}

			// Called for every outcome of the summary-only upload.
			ErrorCountHelper.increment(result);
		} else {
			// 次
			this.summaryCallback.uploadService.deviceDataLog = ByteBuffer.allocate(size);
			((Buffer) this.summaryCallback.uploadService.deviceDataLog).clear();
			this.summaryCallback.uploadService.measurement.bleBegin();
			// Reads exactly size bytes of the log at this index; LogDataReadCallback receives the
			// chunks and keeps a reference to this callback.
			this.summaryCallback.ble.requestGetDataClass(this.summaryCallback.uploadService.mMeasurementLog,
					this.summaryCallback.index.intValue(), size, this.summaryCallback.uploadService.callbackForwarder.create(new LogDataReadCallback(this))); // 計測ログを取得
		}
	}
}
