/*
 * Handles the exercise-summary index table reply, the third step of the index chain, reaching the
 * service via parent.parent.owner and the BLE binder via parent.parent.ble. An error or a pending
 * cancel ends the upload. Otherwise the indexes are stored and their count added to totalCount.
 * The event-marker table is then requested with a new UploadEventMarkerIndexCallback that keeps
 * this object as its parent.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/** 運動サマリーインデックステーブル取得のコールバック受け取り処理を担う実装。 */
class UploadExerciseSummaryIndexCallback implements BleGetIndexTableCallback {

	/** 親のロジック */
	final UploadSleepSummaryIndexCallback parent;

	/** コンストラクタ
	 * @param parent 親のロジック */
	UploadExerciseSummaryIndexCallback(UploadSleepSummaryIndexCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onComplete(LocalError error, DataClassId classId, List<Integer> indexes) {
		parent.parent.owner.measurement.bleEnd();

		LogUtils.f(LogUtils.m() + ":" + "運動サマリー件数=" + (indexes != null ? indexes.size() : "null"));
		if (error != LocalError.ERROR_NONE) {
			parent.parent.owner.isError = true;
			parent.parent.owner.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
			parent.parent.owner.uploadRunning = false;
			return;
		}
		// The cancel check follows the error check, so a BLE error is reported as FAILED even when
		// a cancel was requested.
		if (parent.parent.owner.cancelRequest) {
			LogUtils.f(LogUtils.m() + ":" + "キャンセル");
			parent.parent.owner.sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
			parent.parent.owner.uploadRunning = false;
			return;
		}

		// 初期化
		parent.parent.owner.exerciseSummaryIndex = 0;
		// The index and list are reset before the size check, so a null or empty reply leaves the
		// list null and the index 0, and adds nothing to totalCount.
		parent.parent.owner.exerciseSummaryIndexes = null;

		if ((indexes != null) && (indexes.size() > 0)){
			parent.parent.owner.exerciseSummaryIndexes = indexes;
			parent.parent.owner.totalCount += parent.parent.owner.exerciseSummaryIndexes.size();
		}
		LogUtils.f(LogUtils.m() + ":" + "イベントマーカー件数取得開始");
		parent.parent.owner.measurement.bleBegin();
		parent.parent.ble.requestGetIndexTable(DataClassId.EventMarker, parent.parent.owner.callbackForwarder.create(new UploadEventMarkerIndexCallback(this)));
	}
}
