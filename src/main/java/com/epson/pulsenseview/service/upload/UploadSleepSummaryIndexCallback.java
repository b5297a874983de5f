/*
 * Handles the sleep-summary index table reply, the second step of the index chain, using
 * parent.owner for service state and parent.ble for the next request. After the error and cancel
 * checks it stores the indexes and adds their count to totalCount. It then requests the
 * exercise-summary table with a new UploadExerciseSummaryIndexCallback holding this object.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/** 睡眠サマリーインデックステーブル取得のコールバック受け取り処理を担う実装。 */
class UploadSleepSummaryIndexCallback implements BleGetIndexTableCallback {

	/** 親のロジック */
	final UploadMeasurementIndexCallback parent;

	/** コンストラクタ
	 * @param parent 親のロジック */
	UploadSleepSummaryIndexCallback(UploadMeasurementIndexCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onComplete(LocalError error, DataClassId classId, List<Integer> indexes) {
		// Ends the bleBegin made before the sleep-summary request; done first so the error and
		// cancel returns also end it.
		parent.owner.measurement.bleEnd();

		LogUtils.f(LogUtils.m() + ":" + "睡眠サマリー件数=" + (indexes != null ? indexes.size() : "null"));
		if (error != LocalError.ERROR_NONE) {
			parent.owner.isError = true;
			parent.owner.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
			parent.owner.uploadRunning = false;
			return;
		}
		if (parent.owner.cancelRequest) {
			LogUtils.f(LogUtils.m() + ":" + "キャンセル");
			parent.owner.sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
			parent.owner.uploadRunning = false;
			return;
		}

		// 初期化
		parent.owner.sleepSummaryIndex = 0;
		// sleepSummaryIndex starts at 0, and the list stays null when the reply is empty or null.
		parent.owner.sleepSummaryIndexes = null;

		if ((indexes != null) && (indexes.size() > 0)){
			parent.owner.sleepSummaryIndexes = indexes;
			parent.owner.totalCount += parent.owner.sleepSummaryIndexes.size();
		}

		LogUtils.f(LogUtils.m() + ":" + "運動サマリー件数取得開始");
		parent.owner.measurement.bleBegin();
		parent.ble.requestGetIndexTable(DataClassId.ExerciseSummary, parent.owner.callbackForwarder.create(new UploadExerciseSummaryIndexCallback(this)));
	}
}
