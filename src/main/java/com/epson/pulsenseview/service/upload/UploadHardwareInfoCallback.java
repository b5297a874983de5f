/*
 * Receives the hardware-information read result and stores the model. Whatever the outcome, it
 * ends the reading phase by clearing onReading, and it starts no further request.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.HardwareInformationModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

/** ハードウェア情報取得のコールバック受け取り処理を担う実装。 */
class UploadHardwareInfoCallback implements BleReader.HardwareInformationCallback {

	/** 本アップロードのサービスインスタンス */
	private final UploadService self;

	/** コンストラクタ
	 * @param parent 本アップロードのサービスインスタンス */
	UploadHardwareInfoCallback(UploadService parent) {
		this.self = parent;
	}

	@Override
	public void onReadComplete(LocalError localError, DataClassId id, HardwareInformationModel hardwareInformationModel) {
		self.measurement.bleEnd();

		// The model is stored before the error check, so a failed read still replaces
		// hardwareInformationModel with whatever the reader passed.
		self.self.hardwareInformationModel = hardwareInformationModel;
		LogUtils.f(LogUtils.m() + ":" + "localError=" + localError + ":" + "hardwareInformationModel");

		// エラー
		if (localError != LocalError.ERROR_NONE) {
			// This failure path leaves isError unchanged, unlike the index and firmware callbacks.
			self.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
			self.uploadRunning = false;
		}

		self.onReading = false;
	}
}
