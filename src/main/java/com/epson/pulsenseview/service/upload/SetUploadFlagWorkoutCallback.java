/*
 * Handles the device's answer to clearing a workout record's upload flag. On success it calls
 * uploadNextWorkoutSummary to go on to the next workout summary; on failure it broadcasts a failed
 * completion and ends the upload run.
 */
package com.epson.pulsenseview.service.upload;

import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

/**
 * アップロードフラグ(ワークアウトデータ用)をオフにしたタイミングで呼ばれるコールバック。
 * */
class SetUploadFlagWorkoutCallback implements BleWriteCompletionCallback {
	final UploadService uploadService;

	SetUploadFlagWorkoutCallback(UploadService uploadService) {
        this.uploadService = uploadService;
    }

    @Override
    public void onComplete(final LocalError error, DataClassId dataClassId) {
        this.uploadService.measurement.bleEnd();

        LogUtils.f("callbackSetUploadFlagWorkoutSummary#"  + LogUtils.m() + ":error=" + error);
        // A failed flag write stops the whole run rather than skipping just this workout.
        if(!error.isSuccess()) {
			this.uploadService.sendBroadcast(
					MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, error);

			// アップロード終了
			this.uploadService.uploadRunning = false;
			return;
		}

        // Passes ERROR_NONE explicitly rather than the received error, although both mean success
        // here.
        this.uploadService.uploadNextWorkoutSummary(null, LocalError.ERROR_NONE);
    }
}
