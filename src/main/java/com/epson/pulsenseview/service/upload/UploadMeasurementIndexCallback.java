/*
 * Handles the measurement-log index table reply, the first step of a chain that then requests the
 * sleep-summary, exercise-summary and event-marker tables. Each of those replies is handled by a
 * new callback that holds the previous callback as its parent. This class alone holds the service
 * and the BLE binder, and the later callbacks reach both through it. Each step resets its own
 * index counter and list, adds its list size to totalCount and ends the upload on error.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/** 計測インデックステーブル取得のコールバック受け取り処理を担う実装。 */
class UploadMeasurementIndexCallback implements BleGetIndexTableCallback {

	/** アップロードのサービス */
	final UploadService owner;
	/** BLE通信のバインダー */
	final BleBinder ble;

	/** コンストラクタ
	 * @param owner アップロードのサービス
	 * @param ble BLE通信のバインダー */
	UploadMeasurementIndexCallback(final UploadService owner, BleBinder ble) {
		this.owner = owner;
		this.ble = ble;
	}

	@Override
	public void onComplete(LocalError error, DataClassId classId, List<Integer> indexes) {
		owner.measurement.bleEnd();

		LogUtils.f("onComplete" + ":" + "error=" + error + ":" + "計測ログ件数=" + (indexes == null ? 0 : indexes.size()));
		// The count is logged as 0 when indexes is null.
		TimeMeasurementHelper.lap("MeasurementLogIndex", "計測ログインデックス取得終了:計測ログ件数=" + (indexes == null ? 0 : indexes.size()));
		if (error != LocalError.ERROR_NONE) {
			owner.isError = true;
			owner.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
			owner.uploadRunning = false;
			return;
		}
		if (owner.cancelRequest) {
			LogUtils.f(LogUtils.m() + ":" + "キャンセル");
			owner.sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
			owner.uploadRunning = false;
			return;
		}

		// 初期化
		owner.measurementSummaryIndex = 0;
		owner.measurementSummaryIndexes = null;

		if ((indexes != null) && (indexes.size() > 0)){
			owner.measurementSummaryIndexes = indexes;
			// totalCount accumulates over the chain; for example, 3 measurement logs, 2 sleep
			// summaries and no exercise summaries add 5.
			owner.totalCount += owner.measurementSummaryIndexes.size();
		}

		LogUtils.f(LogUtils.m() + ":" + "睡眠サマリー件数取得開始");
		owner.measurement.bleBegin();
		ble.requestGetIndexTable(DataClassId.SleepSummary, owner.callbackForwarder.create(new UploadSleepSummaryIndexCallback(this)));
	}
}
