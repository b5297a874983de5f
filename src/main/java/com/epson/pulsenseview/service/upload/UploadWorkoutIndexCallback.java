/*
 * Handles the workout index table reply. On error it ends the upload with a FAILED broadcast.
 * Otherwise it counts one progress step, stores the workout indexes, adds their number to
 * totalCount and calls uploadFirstMeasurement.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.List;

/** ワークアウトインデックステーブル取得のコールバック受け取り処理を担う実装。 */
class UploadWorkoutIndexCallback implements BleGetIndexTableCallback {

	/** 親のロジック */
	private final UploadService owner;

	/** コンストラクタ
	 * @param owner 親のロジック */
	UploadWorkoutIndexCallback(final UploadService owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(LocalError error, DataClassId classId, List<Integer> indexes) {
		owner.measurement.bleEnd();

		LogUtils.f(LogUtils.m() + ":" + "ワークアウト件数=" + (indexes != null ? indexes.size() : "null"));
		if (error != LocalError.ERROR_NONE) {
			owner.isError = true;
			owner.sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);
			owner.uploadRunning = false;
			return;
		}

		// No cancel check is made here; activeCount is raised before the UPLOADING broadcast is
		// sent.
		owner.activeCount++;

		// プログレス通知
		owner.sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);

		// 初期化
		owner.workoutSummaryIndex = 0;
		owner.workoutSummaryIndexes = null;

		if ((indexes != null) && (indexes.size() > 0)){
			owner.workoutSummaryIndexes = indexes;
			// A null or empty list leaves workoutSummaryIndexes null and totalCount unchanged.
			owner.totalCount += owner.workoutSummaryIndexes.size();
		}

		owner.uploadFirstMeasurement();
	}
}
