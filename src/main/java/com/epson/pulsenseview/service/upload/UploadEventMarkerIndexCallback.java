/*
 * Handles the event-marker index table reply, the fourth step of the index chain, reaching the
 * service through parent.parent.parent.owner and the BLE binder through parent.parent.parent.ble.
 * On success it counts one progress step, stores the indexes and adds their number to totalCount.
 * A device whose connecting name is exactly "PS-600" then has its workout index table requested
 * with owner.mGetWorkoutIndexTableCallback. Any other device goes straight to
 * uploadFirstMeasurement.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/** イベントマーカーインデックステーブル取得のコールバック受け取り処理を担う実装。 */
class UploadEventMarkerIndexCallback implements BleGetIndexTableCallback {

	/** 親のロジック */
	private final UploadExerciseSummaryIndexCallback parent;

	/** コンストラクタ
	 * @param parent 親のロジック */
	UploadEventMarkerIndexCallback(UploadExerciseSummaryIndexCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onComplete(LocalError error, DataClassId classId, List<Integer> indexes) {
		// Ends the bleBegin made before the event-marker request, and comes before the error check
		// so the error return also ends it.
		parent.parent.parent.owner.measurement.bleEnd();

		LogUtils.f(LogUtils.m() + ":" + "イベントマーカー件数=" + (indexes != null ? indexes.size() : "null"));
		if (error != LocalError.ERROR_NONE) {
			parent.parent.parent.owner.isError = true;
			parent.parent.parent.owner.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
			parent.parent.parent.owner.uploadRunning = false;
			return;
		}

		// No cancel check is made at this step; instead activeCount is raised and an UPLOADING
		// progress broadcast is sent.
		parent.parent.parent.owner.activeCount++;

		// プログレス通知
		parent.parent.parent.owner.sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);

		// 初期化
		parent.parent.parent.owner.eventMarkerIndex = 0;
		parent.parent.parent.owner.eventMarkerIndexes = null;

		if ((indexes != null) && (indexes.size() > 0)){
			parent.parent.parent.owner.eventMarkerIndexes = indexes;
			parent.parent.parent.owner.totalCount += parent.parent.parent.owner.eventMarkerIndexes.size();
		}

		LogUtils.f(LogUtils.m() + ":" + "ワークアウト件数取得開始");

		// PS-600対応
		if ("PS-600".equals(parent.parent.parent.ble.getConnectingDeviceName())) {
			parent.parent.parent.owner.measurement.bleBegin();
			parent.parent.parent.ble.requestGetIndexTable(DataClassId.WorkoutPS600, parent.parent.parent.owner.callbackForwarder.create(parent.parent.parent.owner.mGetWorkoutIndexTableCallback));
		} else {
			parent.parent.parent.owner.uploadFirstMeasurement();
		}
	}
}
