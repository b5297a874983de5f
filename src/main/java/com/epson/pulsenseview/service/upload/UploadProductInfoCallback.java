/*
 * Handles the product-information read that follows the firmware read, then decides whether the
 * upload may go on. After storing the model it checks, in order, that the device user ID equals
 * UserDefault.getUserId(), that the service ID is 0 or 1, and that no cancel was requested. The
 * first check that fails broadcasts its result and clears uploadRunning. When all checks pass and
 * the upload is still running, a background upload continues with timeSetting and any other with
 * getDeviceDataList.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.utility.LogUtils;

/** 製品情報取得のコールバック受け取り処理を担う実装。 */
class UploadProductInfoCallback implements BleReader.ProductInformationCallback {

	/** 親のファームウェア情報取得コールバック */
	private final UploadFirmwareInfoCallback parent;

	/** コンストラクタ
	 * @param parent 親のコールバック処理ロジック */
	UploadProductInfoCallback(UploadFirmwareInfoCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onReadComplete(LocalError localError, DataClassId id, ProductInformationModel productInformationModel) {
		parent.self.measurement.bleEnd();
		TimeMeasurementHelper.lap("CallbackForwarderFactory", "getDeviceInfo end");

		LogUtils.f(LogUtils.m() + ":" + "localError=" + localError);
		if (localError == LocalError.ERROR_NONE) {
			parent.self.self.productInformationModel = productInformationModel;
			LogUtils.f(LogUtils.m() + ":" + "localError=" + localError + ":" + "productInformationModel");
			LogUtils.f(LogUtils.m() + ":" + "ProductName=" + parent.self.self.productInformationModel.getProductName());
			LogUtils.f(LogUtils.m() + ":" + "ModelType=" + parent.self.self.productInformationModel.getModelType());
			LogUtils.f(LogUtils.m() + ":" + "Language=" + parent.self.self.productInformationModel.getLanguage());

			// ユーザーIDが一致しない
			if (!parent.self.productInformationModel.getUserID().equals(UserDefault.getUserId())) {
				// A user-ID mismatch or a bad service ID ends the upload with a FAILED broadcast
				// but, unlike a read error, leaves isError unset.
				parent.self.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, LocalError.BLE_USER_ID_DATAFLOW);
				parent.self.uploadRunning = false;
			}
			// サービスID異常
			else if (
					(parent.self.productInformationModel.getServiceID() != 0) &&
					(parent.self.productInformationModel.getServiceID() != 1)
			) {
				// Service IDs 0 and 1 pass; for example, 2 fails here with BLE_SERVICE_DATAFLOW.
				parent.self.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, LocalError.BLE_SERVICE_DATAFLOW);
				parent.self.uploadRunning = false;
			}
			// キャンセル
			else if (parent.self.cancelRequest) {
				LogUtils.f(LogUtils.m() + ":" + "キャンセル");
				parent.self.sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
				parent.self.uploadRunning = false;
			}
			// 同期処理へ
			else {
				// If uploadRunning is already false, nothing further is started and no broadcast
				// is sent.
				if (parent.self.uploadRunning) {
					if (parent.self.isBackgroundUpload) {
						// 時刻同期
						parent.self.timeSetting();
					}
					else {
						// デバイスデータ取得
						parent.self.getDeviceDataList();
					}
				}
			}
		} else {
			// A read error marks isError and reports the reader's own error code.
			parent.self.isError = true;
			parent.self.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
			parent.self.uploadRunning = false;
		}
	}
}
