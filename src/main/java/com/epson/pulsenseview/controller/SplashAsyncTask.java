/*
 * Runs splash-time housekeeping off the UI thread, then hands control back to SplashActivity.
 * doInBackground opens the database and deletes expired rows from each cache table. It then calls
 * UserAccountManager.splashDataShift, deletes the firmware-update cache and sleeps three seconds.
 * onPostExecute then calls SplashActivity.startNextActivity.
 */
package com.epson.pulsenseview.controller;

import android.os.AsyncTask;

import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.model.helper.UserAccountManager;
import com.epson.pulsenseview.model.sqlite.CacheAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheBodyWeightRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheGoalRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheMealRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheMealsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePhysicalFitnessRecordModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSimpleSummaryRecordModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepsSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.utility.LogUtils;

class SplashAsyncTask extends AsyncTask<SplashParams, SplashProgress, SplashResult> {

	/**
	 * Activity whose routing is started on completion; held for the task's whole lifetime.
	 */
	final SplashActivity activity;

	SplashAsyncTask(SplashActivity activity){
		this.activity = activity;
	}

	@Override
	protected void onPostExecute(SplashResult result) {
		super.onPostExecute(result);
        LogUtils.d("SplashAsyncTask#onPostExecute");
		// onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable at
		// once. The always-null result is ignored.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.startNextActivity();
			}
		});
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// A cancelled task gets no onPostExecute, so startNextActivity is not called; only the
		// activity's reference is dropped.
		activity.asyncTask=null;
	}

	@Override
	protected SplashResult doInBackground(SplashParams... params) {

        LogUtils.d("SplashAsyncTask#doInBackground");

		Database database = Database.open(false);

        // The expired-cache purge runs before the account data shift and the firmware cache
        // deletion.
        CacheAccountRecordModel.deleteExpiration(database);
        CacheBasicInfoRecordModel.deleteExpiration(database);
        CacheBodyWeightRecordsModel.deleteExpiration(database);
        CacheGoalRecordModel.deleteExpiration(database);
        CacheMealRecordsModel.deleteExpiration(database);
        CacheMealsSummaryRecordsModel.deleteExpiration(database);
        CachePhysicalFitnessRecordModel.deleteExpiration(database);
        CachePulsesRecordsModel.deleteExpiration(database);
        CachePulsesSummaryRecordsModel.deleteExpiration(database);
        CacheSleepRecordsModel.deleteExpiration(database);
        CacheSleepsSummaryRecordsModel.deleteExpiration(database);
        CacheEventMarkerRecordsModel.deleteExpiration(database);
        CacheSimpleSummaryRecordModel.deleteExpiration(database);

		UserAccountManager.splashDataShift();

		new FirmwareUpdateApp(activity).deleteCache();

		//３秒スリープ
		try {
			// Keeps the task running for three more seconds after the cleanup so the splash stays
			// visible. An interrupt only logs and shortens the wait.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			LogUtils.e(e.getMessage());
		}


		return null;
	}

}
