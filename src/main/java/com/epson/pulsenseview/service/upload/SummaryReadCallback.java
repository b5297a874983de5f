/*
 * Receives one record's measurement summary over BLE in chunks and appends them to the service's
 * summary buffer. When the last chunk arrives intact, it asks the device for the measurement log's
 * size, handing off to SizeCallback. A failed or oversized final step ends the upload run.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleReadProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * 計測サマリ読み出し時のコールバック。
 * */
class SummaryReadCallback implements BleReadProgressCallback {
	final UploadService uploadService;
	final BleBinder ble;
	/**
	 * Index of the record on the device; it is passed unchanged to the size request, the log read,
	 * the flag clear and the cache entry.
	 */
	final Integer index;

	SummaryReadCallback(UploadService uploadService, BleBinder ble, Integer index) {
		this.uploadService = uploadService;
		this.ble = ble;
		this.index = index;
	}

	@Override
	public void onProgress(final LocalError error, final DataClassId dataClassId, final byte[] value, final boolean finished) {
		this.uploadService.measurement.bleEnd();

		LogUtils.f(LogUtils.m() + ":error=" + error + ":finished=" + finished);

		// Reflects only the latest chunk; a null value leaves it false.
		boolean status = false;
		if (error.isSuccess()) {
			if (value != null) {
				// Free space left for the summary. For example, with a class size of 64 and 40
				// bytes already stored, 24 bytes remain, so a 30-byte chunk is rejected.
				final int deviceDataMetaLength = this.uploadService.mMeasurementSummary.getDataClassSize() - this.uploadService.deviceDataMeta.position();
				LogUtils.f(LogUtils.m() + ":value.length=" + value.length + ":deviceDataMetaLength=" + deviceDataMetaLength);
				if (value.length <= deviceDataMetaLength) {
					this.uploadService.deviceDataMeta.put(value);
					status = true;
				} else {
					// サマリの残りサイズを超えるデータを受信した場合
					if (Global.isDebug()) {
						// Debug builds fail loudly on an oversized chunk; other builds drop it and
						// mark the step as failed.
						throw new BadLogicException("DataClassId MeasurementSummary request twice.");
					}
					status = false;
				}
			}
		} else {
			this.uploadService.isError = true;
		}

		// Going on needs a successful, final and accepted chunk; a rejected final chunk falls to
		// the failure branch.
		if (error.isSuccess() && finished && status) {
			// 次は計測ログ。
			this.uploadService.measurement.bleBegin();
			this.ble.requestGetDataSize(this.uploadService.mMeasurementLog, this.index, this.uploadService.callbackForwarder.create(new SizeCallback(this))); // 計測ログサイズを取得
		} else {
			// A failed or rejected chunk that is not the last is ignored, and only the final
			// callback ends the run.
			if (finished) {
				this.uploadService.sendBroadcast(
						MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);

				// アップロード終了
				this.uploadService.uploadRunning = false;
			}
		}
	}
}
