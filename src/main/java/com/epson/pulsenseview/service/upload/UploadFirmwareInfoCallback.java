/*
 * Handles the firmware-information read that opens the device-info chain, then starts the
 * product-information read. The UploadProductInfoCallback it creates holds this object, so that
 * callback reaches the service through parent.self. On failure the upload ends with a FAILED
 * broadcast and no product read is made.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;

/** ファームウェア情報取得のコールバック受け取り処理を担う実装。<p>
 * 取得に成功すると続けて製品情報を取得する。 */
class UploadFirmwareInfoCallback implements BleReader.FirmwareInformationCallback {

	/** 本アップロードのサービスインスタンス */
	final UploadService self;

	/** コンストラクタ
	 * @param parent 本アップロードのサービスインスタンス */
	UploadFirmwareInfoCallback(UploadService parent) {
		this.self = parent;
	}

	@Override
	public void onReadComplete(LocalError localError, DataClassId id, FirmwareInformationModel firmwareInformationModel) {
		self.measurement.bleEnd();

		// エラー
		if (!localError.isSuccess()) {
			// Failure here is judged by isSuccess(), not by comparison with ERROR_NONE as in the
			// index callbacks.
			self.isError = true;
			self.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
			self.uploadRunning = false;
			return;
		}

		// ファームウェアバージョン保存
		PreferencesUtils.setString("device_firmware_version", firmwareInformationModel.getVersion());
		self.self.firmwareInformationModel = firmwareInformationModel;
		LogUtils.f(LogUtils.m() + ":" + "localError=" + localError + ":" + "firmwareInformationModel");

		// 製品情報取得
		LogUtils.f(LogUtils.m() + ":" + "製品情報取得開始");
		// Pairs with the bleEnd at the start of UploadProductInfoCallback.onReadComplete.
		self.measurement.bleBegin();
		BleReader bleReader = new BleReader();
		bleReader.read(self.callbackForwarder.create(new UploadProductInfoCallback(this)));
	}
}
