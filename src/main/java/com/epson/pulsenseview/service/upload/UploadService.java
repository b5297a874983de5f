package com.epson.pulsenseview.service.upload;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.IBinder;

import com.epson.pulsenseview.WebApiTestActivity;
import com.epson.pulsenseview.application.WebAppDevices;
import com.epson.pulsenseview.application.WebAppEventMarkers;
import com.epson.pulsenseview.application.WebAppEventMarkersApp.GetEventMarker;
import com.epson.pulsenseview.application.WebAppUsersApp.GetUserAccount;
import com.epson.pulsenseview.application.WebPFBasicInfo;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetBasicInfo;
import com.epson.pulsenseview.application.WebPFBasicInfoApp.GetPulseSummary;
import com.epson.pulsenseview.application.WebPFExerciseRecords;
import com.epson.pulsenseview.application.WebPFGoal;
import com.epson.pulsenseview.application.WebPFGoalApp.GetGoal;
import com.epson.pulsenseview.application.WebPFPulses;
import com.epson.pulsenseview.application.WebPFPulsesDailySummary;
import com.epson.pulsenseview.application.WebPFSleepRecords;
import com.epson.pulsenseview.application.WebPFWeightRecords;
import com.epson.pulsenseview.application.WebPFWeightRecordsApp.GetBodyWeight;
import com.epson.pulsenseview.application.WebPFWorkoutRecords;
import com.epson.pulsenseview.application.WebPfUsers;
import com.epson.pulsenseview.ble.callback.BleGetDataClassCallback;
import com.epson.pulsenseview.ble.callback.BleGetIndexTableCallback;
import com.epson.pulsenseview.ble.callback.BleWriteCompletionCallback;
import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.constant.EventType;
import com.epson.pulsenseview.ble.constant.LED;
import com.epson.pulsenseview.ble.constant.Language;
import com.epson.pulsenseview.ble.constant.Notification;
import com.epson.pulsenseview.ble.constant.Unit;
import com.epson.pulsenseview.ble.constant.Vibration;
import com.epson.pulsenseview.ble.constant.ZoneAlarm;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.model.BioInformationModel;
import com.epson.pulsenseview.ble.model.BleDeviceDataModel;
import com.epson.pulsenseview.ble.model.PhysicalFitnessModel;
import com.epson.pulsenseview.ble.model.TimeSettingModel;
import com.epson.pulsenseview.ble.model.EventMarkerModel;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.ble.model.HardwareInformationModel;
import com.epson.pulsenseview.ble.model.ProductInformationModel;
import com.epson.pulsenseview.ble.model.SystemSettingModel;
import com.epson.pulsenseview.ble.model.TargetModel;
import com.epson.pulsenseview.ble.utility.SimpleDate;
import com.epson.pulsenseview.ble.utility.SimpleTime;
import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetPulseResponseEntity;
import com.epson.pulsenseview.entity.WebPFPulsesApp.GetSleepResponseEntity;
import com.epson.pulsenseview.entity.appmessage.MeterGraphMessage;
import com.epson.pulsenseview.entity.appmessage.UploadServiceErrorMessage;
import com.epson.pulsenseview.entity.meter.UploadResponseEntity;
import com.epson.pulsenseview.entity.sqlite.SaveEventMarkerRecordEntity;
import com.epson.pulsenseview.entity.sqlite.SaveExerciseSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.SaveLocationRecordsEntity;
import com.epson.pulsenseview.entity.sqlite.SaveMeasureDataRecordEntity;
import com.epson.pulsenseview.entity.sqlite.SaveSleepSummaryRecordEntity;
import com.epson.pulsenseview.entity.sqlite.SaveWorkoutRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkAccountRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBasicInfoRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkBodyWeightRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkGoalRecordEntity;
import com.epson.pulsenseview.entity.sqlite.WorkSleepRecordEntity;
import com.epson.pulsenseview.entity.web.WebEventMarkerRecordsEntity;
import com.epson.pulsenseview.entity.web.WebLocationRecordsEntity;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.CalorieHelper;
import com.epson.pulsenseview.helper.DateTimeConvertHelper;
import com.epson.pulsenseview.helper.ErrorCountHelper;
import com.epson.pulsenseview.helper.EventMarkerDataParseHelper;
import com.epson.pulsenseview.helper.EventMarkerDateParseHelper;
import com.epson.pulsenseview.helper.GoalHelper;
import com.epson.pulsenseview.helper.LightMeasureDataCheckHelper;
import com.epson.pulsenseview.helper.LocationDataParseHelper;
import com.epson.pulsenseview.helper.StepHelper;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.CacheEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesRecordsModel;
import com.epson.pulsenseview.model.sqlite.CachePulsesSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.CacheSleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.EventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveEventMarkerRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveExerciseSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveLocationRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveMeasureDataRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveSleepSummaryRecordsModel;
import com.epson.pulsenseview.model.sqlite.SaveWorkoutRecordsModel;
import com.epson.pulsenseview.model.sqlite.SleepRecordsModel;
import com.epson.pulsenseview.model.sqlite.WorkAccountRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBasicInfoRecordModel;
import com.epson.pulsenseview.model.sqlite.WorkBodyWeightRecordsModel;
import com.epson.pulsenseview.service.gps.LocationService;
import com.epson.pulsenseview.utility.EnvironmentUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PermanentPreferencesUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.ServiceUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;
import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class UploadService extends Service {
	/**
	 * Kept so that code inside anonymous callbacks and Runnables can pass the service as a context
	 * to the web API classes, where a plain this would be the callback object.
	 */
	UploadService self = this;
	// コネクション
	private static ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder from onBind is always an UploadServiceBinder, so the cast hands back the
			// running instance; getUploadService returns null until this runs and again after
			// onServiceDisconnected.
			uploadService = ((UploadServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			uploadService = null;
		}
	};
	/**
	 * Kept static so stop can pass the same intent that srart built; before any srart it is null.
	 */
	private static Intent intent = null;

	static UploadService uploadService;
	public static UploadService getUploadService() {
		return uploadService;
	}
	/**
	 * The running check only feeds the log line; a new intent is built and passed to
	 * ServiceUtils.start whether or not the service is already running.
	 */
	public static void srart(Context context) {
		boolean isServiceRunning = ServiceUtils
				.isServiceRunning(context, UploadService.class.getName());
		LogUtils.f(LogUtils.m() + ": isServiceRunning="
				+ isServiceRunning);

		intent = new Intent(context, UploadService.class);
		ServiceUtils.start(context, intent, serviceConnection);
	}
	public static void stop(Context context) {
		ServiceUtils.stop(context, intent, serviceConnection);
	}

	/**
	 * Batch size for bulk sends of event markers and locations, and for the device event-marker
	 * batches; 250 records go out as 100, 100 and 50.
	 */
	private static final int MAX_SEND_SERVER_NUM = 100;

	Database cacheDatabase = null;
	/**
	 * Static, so the setting outlives any one instance; while it is true a background request only
	 * broadcasts BACKGROUND_UPLOAD_START and does not upload.
	 */
	static boolean notificationBackgroundUpload = false;

	public UploadService() {
		super();
		LogUtils.f(LogUtils.m());
	}

	/**
	 * Background entry point, called from the timer task after it has claimed uploadRunning. The
	 * work runs on a new thread under lock, and the lock is released when getDeviceInfo returns,
	 * which happens after the firmware read is requested and not after the whole chain ends. With
	 * param null, sendBroadcast drops every message except CANCEL.
	 */
	final void uploadStart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					LogUtils.f(LogUtils.m());
					// バックグラウンドアップロードは param なしで実行する
					param = null;
					isBackgroundUpload = true;
					isError = false;
					activeCount = 0;
					lastPercent = 0;
					cancelRequest = false;
					// Starting denominator for the progress percent; the increment below makes it
					// 18 until the event-marker index callback replaces it with a value based on
					// the index lists.
					totalCount = 17;

					totalCount++;

					getDeviceInfo();
				}
			}
		}).start();
	}

	public boolean isUploadRunning() {
		return uploadRunning;
	}

	/**
	 * Progress numerator, raised by the steps as they finish; sendBroadcast divides it by
	 * totalCount.
	 */
	int activeCount;
	int totalCount;
	/**
	 * Last percent that was broadcast; sendBroadcast only logs when a new value is lower and never
	 * blocks the message.
	 */
	int lastPercent = 0;
	/**
	 * True while a run owns the device; getDeviceInfo sets it once hardware information is
	 * present, and every terminal path (failure, cancel, timeSetting) clears it.
	 */
	boolean uploadRunning = false;
	boolean isError = false;
	/**
	 * Null for background runs and set from StartThread for foreground ones; sendBroadcast uses it
	 * to decide whether progress is reported, and timeSetting uses it to decide whether the cache
	 * is refreshed.
	 */
	String param = null;
	/**
	 * Cleared by uploadRequest and set again by sendBroadcast after a CANCEL or UPLOAD_COMPLETE
	 * message that is actually sent, so a timer-driven run cannot start during a foreground one.
	 */
	boolean enableBackgroundUpload = true;
	boolean isBackgroundUpload = false;

	/**
	 * Checked both when a background request arrives and again when its timer fires, so clearing
	 * it in between also stops an upload that is already scheduled.
	 */
	boolean enableSummaryReady = true;
	public void setEnableSummaryReady(boolean enableSummaryReady) {
		this.enableSummaryReady = enableSummaryReady;
	}

	public void setNotificationBackgroundUpload(boolean notificationBackgroundUpload){
		UploadService.notificationBackgroundUpload = notificationBackgroundUpload;
	}

	/**
	 * Foreground upload. Background uploads are blocked first; then, if the BLE service exists,
	 * BLE is enabled and a device is paired, any earlier StartThread is told to stop and polled
	 * every 100 ms until it ends. Its run flag is only read before getDeviceInfo, so a thread
	 * already inside getDeviceInfo is waited out, not cut short.
	 */
	public void uploadRequest(String param) {
		LogUtils.f(LogUtils.m());
		// 強制アップロード処理が開始されたらバックグラウンドアップロードは禁止
		enableBackgroundUpload = false;

		BleBinder ble = Global.getBle();
		activeCount = 0;
		lastPercent = 0;
		cancelRequest = false;
		// The else branch reports BLE_UNAVAILALE when BLE is off and BLE_NOT_PAIRED in all other
		// cases, including a null BLE service with BLE on and paired; the param is passed
		// explicitly so the failure message is not dropped.
		if (Global.getBle().getBleService() != null && ble.isBleEnabled()
				&& ble.isPairing()) {
			if (startThread != null) {
				startThread.stopThread();
				while (startThread.isAlive()) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				startThread = null;
			}
			startThread = new StartThread(param);
			startThread.start();
		} else {
			if (!ble.isBleEnabled()) {
				sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
						null, LocalError.BLE_UNAVAILALE, param);
			} else {
				sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
						null, LocalError.BLE_NOT_PAIRED, param);
			}
			uploadRunning = false;
		}
	}
	private Random rnd = new Random();
	/**
	 * Background request. The checks run in order: summary readiness, then the notification mode
	 * (which broadcasts with the start marker's own string as param so it is not dropped), then
	 * the background-allowed flag, then BLE readiness. Only then is a delayed timer task
	 * scheduled.
	 */
	public void uploadRequestForBackground() {
		if(! enableSummaryReady) {
			return;
		}


		if (notificationBackgroundUpload){
			sendBroadcast(MeterData.BACKGROUND_UPLOAD_START,
					MeterStatus.SUCCESS, null, LocalError.ERROR_NONE, MeterData.BACKGROUND_UPLOAD_START.toString());
			return;
		}

		// バックグラウンドアップロードが停止状態の場合はこのメソッドを何もせずに終了
		if (!enableBackgroundUpload) {
			return;
		}
		BleBinder ble = Global.getBle();
		if (Global.getBle().getBleService() != null && ble.isBleEnabled()
				&& ble.isPairing()) {
			LogUtils.f(LogUtils.m());
			int delaySecond = 0;
			Date now = new Date();
			Date minus = CalendarUtils.roundDownMinute(now);
			Date plus = CalendarUtils.roundUpMinute(now);
			// 分の境目の前後10秒以内ならランダムに遅延させる
			if ((minus.getTime() + 10 * 1000) > now.getTime()
					|| now.getTime() > (plus.getTime() - 10 * 1000)) {
				delaySecond = rnd.nextInt(10 * 60);
			}
			LogUtils.f(LogUtils.m() + ":delaySecond="
					+ delaySecond);
			// A new Timer is made for every request; the delay is given in milliseconds, so 120 s
			// becomes 120000.
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					LogUtils.f(LogUtils.m());
					// アップロード処理中なら何もしない
					// The check and the set share one lock, so two callers cannot both begin a run.
					synchronized (lock) {
						if (uploadRunning || !enableBackgroundUpload || !enableSummaryReady) {
							LogUtils.f(LogUtils.m() + ":アップロード中なので中止");
							return;
						}
						uploadRunning = true;
					}
					// Reset only after the claim, so a cancel sent before this point does not stop
					// this run.
					cancelRequest = false;
					LogUtils.f(LogUtils.m() + ":起動");
					// The run's cache database handle; uploadSaveData, moveEventMarker and
					// cacheUpdate all read and write through it.
					cacheDatabase = Database.open(false);
					// Checked again because the notification mode can be switched on during the
					// random delay; in that case the claim on uploadRunning is given back and
					// nothing is uploaded.
					if (UploadService.notificationBackgroundUpload) {
						sendBroadcast(MeterData.BACKGROUND_UPLOAD_START, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE, MeterData.BACKGROUND_UPLOAD_START.toString());
						uploadRunning = false;
					}
					else {
						param = null;
						uploadRunning = true;
						isBackgroundUpload = true;
						// uploadStart starts another thread, so this timer thread returns right
						// away.
						uploadStart();
					}
				}
			};
			timer.schedule(task, delaySecond * 1000);
		}
	}

	/** データ送信スレッド */
	private StartThread startThread;

	/**
	 * A null param marks a run started by the background path, since StartThread always copies its
	 * own param into the field.
	 */
	public boolean isBackgroundUploadingRunning() {
		return isUploadRunning() && param == null;
	}

	/**
	 * Thread for one foreground run; uploadRequest keeps the single live instance in startThread
	 * so the next request can stop it and wait for it.
	 */
	class StartThread extends Thread {
		private String param = null;

		public StartThread(String param) {
			this.param = param;
		}

		/**
		 * Read once, before getDeviceInfo; clearing it later has no effect on a run already
		 * started.
		 */
		private boolean run = true;

		void stopThread() {
			run = false;
		}

		@Override
		public void run() {
			// Holding lock keeps this run from starting while a background uploadStart thread is
			// still inside getDeviceInfo. The thread's param replaces the service field so that
			// every later broadcast of this run carries it.
			synchronized (lock) {
				UploadService.this.param = param;
				isBackgroundUpload = false;
				isError = false;
				cacheDatabase = Database.open(false);
				sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null,
						LocalError.ERROR_NONE, param);
				if (run) {
					getDeviceInfo();
				}
			}
			run = false;
		}
	}

	/**
	 * Sets the flag that the steps check between records and stages. If no run is active, CANCEL
	 * is broadcast here, since CANCEL passes sendBroadcast even with a null param; during a run,
	 * the next check reports it, and sendBroadcast also turns any UPLOAD_COMPLETE into CANCEL
	 * while the flag is set.
	 */
	public void cancelRequest() {
		LogUtils.f(LogUtils.m());
		cancelRequest = true;
		if (!uploadRunning) {
			LogUtils.f(LogUtils.m() + ":キャンセル");
			sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
		}
	}

	boolean cancelRequest = false;

	/**
	 * Resends rows saved in the cache database for measurements, exercise summaries, sleep
	 * summaries, event markers, locations and workouts, in that order, blocking the calling
	 * thread. For each record it sends, decides ack, deletes the saved row whatever the result,
	 * and when ack holds sets the device upload flag and waits for it. It returns false after it
	 * has already broadcast a failure or cancel and cleared uploadRunning, and true when all lists
	 * are done.
	 */
	private boolean uploadSaveData() {
		BleBinder ble = Global.getBle();

		WebResponseEntity response;
		boolean ack;

		// 未送達の計測データ
		List<SaveMeasureDataRecordEntity> measureDataRecordEntities = SaveMeasureDataRecordsModel
				.select(cacheDatabase, null);

		// 未送達の運動サマリ
		List<SaveExerciseSummaryRecordEntity> exerciseSummaryRecordEntities = SaveExerciseSummaryRecordsModel
				.select(cacheDatabase, null);

		// 未送達の睡眠サマリ
		List<SaveSleepSummaryRecordEntity> sleepSummaryRecordEntities = SaveSleepSummaryRecordsModel
				.select(cacheDatabase, null);

        // 未送達のイベントマーカー
        List<SaveEventMarkerRecordEntity> eventMarkerRecordEntities
                = SaveEventMarkerRecordsModel.selectAll(cacheDatabase, null);

        // 未送達の位置情報
        List<SaveLocationRecordsEntity> saveLocationRecordsEntityList
                = SaveLocationRecordsModel.selectAll(cacheDatabase);

		// 未送達のワークアウト
		List<SaveWorkoutRecordEntity> workoutRecordEntities
				= SaveWorkoutRecordsModel.selectAll(cacheDatabase,null);

		// アップロードフラグ書き込みの完了結果
		final LocalError[] completion = {null};

		LogUtils.f(LogUtils.m() + ":measureDataRecordsCount="
				+ measureDataRecordEntities.size());
		for (SaveMeasureDataRecordEntity entity : measureDataRecordEntities) {
			String addLog = ":未送達計測データ:_id=" + entity.get_id() + ":送信";
			// Needs productInformationModel, hardwareInformationModel and
			// firmwareInformationModel, which getDeviceInfo loads before getDeviceDataList calls
			// this method.
			response = new WebPFPulses(self).uploadDeviceData(
					false, productInformationModel.getProductName(),
					productInformationModel.getModelType(),
					productInformationModel.getDestination(),
					productInformationModel.getLanguage(),
					Integer.toString(productInformationModel.getServiceID()),
					hardwareInformationModel.getSerialNumber(),
					firmwareInformationModel.getVersion(),
					EnvironmentUtils.getUploaderAppVersion(getApplicationContext()),
					EnvironmentUtils.getUploaderOs(), entity.getSummaryAndLog());
			if (response != null) {
				if (response.isOk()) {
					addLog += "成功";
					ack = true;
				} else {
					addLog += "失敗";
					// A bad-request reply with this record's own request code also counts as ack:
					// the server will not accept the record, so its flag is set and the saved row
					// is not kept. Any other failure leaves ack false, and the row is still
					// deleted below.
					ack = response.isBadRequestrError()
							&& (response.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_DEVICE_PULSE);
					ErrorCountHelper.increment(response);
					sendBroadcast(new UploadServiceErrorMessage(response));
				}
			} else {
				addLog += "失敗";
				ack = false;
				sendBroadcast(new UploadServiceErrorMessage(LocalError.WEB_COMMUNICATION_FAIL));
			}
			LogUtils.f(LogUtils.m() + addLog);
			SaveMeasureDataRecordsModel.delete(cacheDatabase, entity.get_id());
			if (ack) {
				completion[0] = null;
				// Uses mMeasurementLog, which getDeviceDataList sets to the light or normal class
				// before calling this method.
				ble.requestSetUploadFlag(mMeasurementLog, entity.getDataIndex().intValue(),
						new BleWriteCompletionCallback() {
							@Override
							public void onComplete(LocalError localError, DataClassId dataClassId) {
								LogUtils.f(LogUtils.m() + ":success=" + localError.isSuccess());
								completion[0] = localError;
							}
						});
				while (completion[0] == null) {
					// 完了を待つ
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!completion[0].isSuccess()) {
					sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
							null, completion[0]);
					uploadRunning = false;
					return false;
				}
			}
			// Cancel is checked after each record, once the row is deleted and its flag is set, so
			// a cancelled run never leaves a record half handled.
			if (cancelRequest) {
				LogUtils.f(LogUtils.m() + ":キャンセル");
				sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
						LocalError.ERROR_NONE);
				uploadRunning = false;
				return false;
			}
		}

		LogUtils.f(LogUtils.m() + ":ExerciseSummaryRecordsCount="
				+ exerciseSummaryRecordEntities.size());
		for (SaveExerciseSummaryRecordEntity entity : exerciseSummaryRecordEntities) {
			String addLog = ":未送達運動サマリ:_id=" + entity.get_id() + ":送信";
			response = new WebPFExerciseRecords(self).uploadDeviceData(false,
					productInformationModel.getProductName(),
					productInformationModel.getModelType(),
					productInformationModel.getDestination(),
					productInformationModel.getLanguage(),
					Integer.toString(productInformationModel.getServiceID()),
					hardwareInformationModel.getSerialNumber(),
					firmwareInformationModel.getVersion(),
					EnvironmentUtils
							.getUploaderAppVersion(getApplicationContext()),
					EnvironmentUtils.getUploaderOs(), entity.getSummary());
			if (response != null) {
				if (response.isOk()) {
					addLog += "成功";
					ack = true;
				} else {
					addLog += "失敗";
					ack = response.isBadRequestrError() && (response.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_DEVICE_EXERCISE);
					ErrorCountHelper.increment(response);
					sendBroadcast(new UploadServiceErrorMessage(response));
				}
			} else {
				addLog += "失敗";
				ack = false;
				sendBroadcast(new UploadServiceErrorMessage(LocalError.WEB_COMMUNICATION_FAIL));
			}
			LogUtils.f(LogUtils.m() + addLog);
			SaveExerciseSummaryRecordsModel.delete(cacheDatabase,
					entity.get_id());
			if (ack) {
				completion[0] = null;
				ble.requestSetUploadFlag(DataClassId.ExerciseSummary,
						entity.getDataIndex().intValue(), new BleWriteCompletionCallback() {
							@Override
							public void onComplete(LocalError localError, DataClassId dataClassId) {
								LogUtils.f(LogUtils.m() + ":error=" + localError);
								completion[0] = localError;
							}
						});
				while (completion[0] == null) {
					// 完了を待つ
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!completion[0].isSuccess()) {
					sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
							null, completion[0]);
					uploadRunning = false;
					return false;
				}
			}
			if (cancelRequest) {
				LogUtils.f(LogUtils.m() + ":キャンセル");
				sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
						LocalError.ERROR_NONE);
				uploadRunning = false;
				return false;
			}
		}

		LogUtils.f(LogUtils.m() + ":SleepSummaryRecordsCount="
				+ sleepSummaryRecordEntities.size());
		for (SaveSleepSummaryRecordEntity entity : sleepSummaryRecordEntities) {
			String addLog = ":未送達睡眠サマリ:_id=" + entity.get_id() + ":送信";

			// A sleep summary that cannot be parsed is not sent. The else branch below only removes
			// its saved row and sets its device flag.
			WorkSleepRecordEntity workSleepRecordEntity = WebApiTestActivity
					.parseSleepData(entity.getSummary());

			if (workSleepRecordEntity != null){

				// Sleep records are sent as parsed fields and not as the raw bytes used for
				// measurements and exercise.
				response = new WebPFSleepRecords(self).storeData(false,
						workSleepRecordEntity.getStartDate(),
						workSleepRecordEntity.getStartTime(),
						workSleepRecordEntity.getEndDate(),
						workSleepRecordEntity.getEndTime(),
						workSleepRecordEntity.getDurationL1(),
						workSleepRecordEntity.getDurationL2(),
						workSleepRecordEntity.getDurationL3(),
						workSleepRecordEntity.getDurationL4(),
						workSleepRecordEntity.getAwakeDuration());

				if (response != null) {
					if (response.isOk()) {
						addLog += "成功";
						ack = true;

						// On success the cached sleep row shown in the app is rewritten: it is
						// found by the dummy ETag from the four start/end values and stored again
						// under the post-upload ETag. Database errors from both the Android and
						// SQLCipher SQLite classes are printed and do not stop the upload.
						WorkSleepRecordEntity cacheSleepRecordEntity = new WorkSleepRecordEntity();
						String oldETag = SleepRecordsModel.generateDummyETag(
								workSleepRecordEntity.getStartDate(),
								workSleepRecordEntity.getStartTime(),
								workSleepRecordEntity.getEndDate(),
								workSleepRecordEntity.getEndTime());
						cacheSleepRecordEntity
								.setEtag(SleepRecordsModel.generateDummyETagAfterUpload(
										workSleepRecordEntity.getStartDate(),
										workSleepRecordEntity.getStartTime(),
										workSleepRecordEntity.getEndDate(),
										workSleepRecordEntity.getEndTime()));
						cacheSleepRecordEntity
								.setStartDate(workSleepRecordEntity
										.getStartDate());
						cacheSleepRecordEntity
								.setStartTime(workSleepRecordEntity
										.getStartTime());
						cacheSleepRecordEntity.setEndDate(workSleepRecordEntity
								.getEndDate());
						cacheSleepRecordEntity.setEndTime(workSleepRecordEntity
								.getEndTime());
						cacheSleepRecordEntity
								.setDurationL1(workSleepRecordEntity
										.getDurationL1());
						cacheSleepRecordEntity
								.setDurationL2(workSleepRecordEntity
										.getDurationL2());
						cacheSleepRecordEntity
								.setDurationL3(workSleepRecordEntity
										.getDurationL3());
						cacheSleepRecordEntity
								.setDurationL4(workSleepRecordEntity
										.getDurationL4());
						cacheSleepRecordEntity
								.setAwakeDuration(workSleepRecordEntity
										.getAwakeDuration());
						try {
							CacheSleepRecordsModel.updateOne(cacheDatabase,
									cacheSleepRecordEntity, oldETag);
						} catch (SQLiteException e) {
							e.printStackTrace();
						} catch (net.sqlcipher.database.SQLiteException e) {
							e.printStackTrace();
						}
					} else {
						addLog += "失敗";

						// When the server rejects the record with the ADD_SLEEP code, the cached
						// row under its dummy ETag is removed as well, so the app no longer shows
						// a record that will never reach the server.
						ack = response.isBadRequestrError()
								&& (response.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_SLEEP);
						if (ack == true) {
							String oldETag = SleepRecordsModel.generateDummyETag(
									workSleepRecordEntity.getStartDate(),
									workSleepRecordEntity.getStartTime(),
									workSleepRecordEntity.getEndDate(),
									workSleepRecordEntity.getEndTime());
							try {
								CacheSleepRecordsModel.deleteETag(cacheDatabase,
										oldETag);
							} catch (SQLiteException e) {
								e.printStackTrace();
							} catch (net.sqlcipher.database.SQLiteException e) {
								e.printStackTrace();
							}
						} else {
							ack = false;
						}

						ErrorCountHelper.increment(response);
						sendBroadcast(new UploadServiceErrorMessage(response));
					}
				} else {
					addLog += "失敗";
					ack = false;
					sendBroadcast(new UploadServiceErrorMessage(
							LocalError.WEB_COMMUNICATION_FAIL));
				}

				LogUtils.f(LogUtils.m() + addLog);
				SaveSleepSummaryRecordsModel
						.delete(cacheDatabase, entity.get_id());

				// Same flag-and-wait step as for measurements, using the SleepSummary class and
				// the saved device index.
				if (ack) {
					completion[0] = null;
					ble.requestSetUploadFlag(DataClassId.SleepSummary,
							entity.getDataIndex().intValue(), new BleWriteCompletionCallback() {
								@Override
								public void onComplete(LocalError localError, DataClassId dataClassId) {
									LogUtils.f(LogUtils.m() + ":success=" + localError.isSuccess());
									completion[0] = localError;
								}
							});
					while (completion[0] == null) {
						// 完了を待つ
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (!completion[0].isSuccess()) {
						sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
								null, completion[0]);
						uploadRunning = false;
						return false;
					}
				}
				if (cancelRequest) {
					LogUtils.f(LogUtils.m() + ":キャンセル");
					sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
							LocalError.ERROR_NONE);
					uploadRunning = false;
					return false;
				}
			} else {
				// 解析できない睡眠サマリは送信せずに削除し、アップロードフラグを立てる
				SaveSleepSummaryRecordsModel
						.delete(cacheDatabase, entity.get_id());
				// This branch has no cancel check of its own; a cancel is seen by the next record
				// or by a later stage.
				completion[0] = null;
				ble.requestSetUploadFlag(DataClassId.SleepSummary,
						entity.getDataIndex().intValue(), new BleWriteCompletionCallback() {
							@Override
							public void onComplete(LocalError localError, DataClassId dataClassId) {
								LogUtils.f(LogUtils.m() + ":success=" + localError.isSuccess());
								completion[0] = localError;
							}
						});
				while (completion[0] == null) {
					// 完了を待つ
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!completion[0].isSuccess()) {
					sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
							null, completion[0]);
					uploadRunning = false;
					return false;
				}
			}
		}

        // MDSにイベントマーカーを一括アップロード
        if (eventMarkerRecordEntities.size() != 0 && !eventMarkerRecordEntities.isEmpty()){

            LogUtils.f(LogUtils.m() + ":EventMarkerRecordsCount="
                    + eventMarkerRecordEntities.size());
            // Declared outside the batch loop, so each batch's result is appended to the same log
            // text.
            String addLog = ":イベントマーカー:一括 + :送信";
            WebResponseEntity webResponseEntity;

            for (int i = 0; ; i++){
                List<SaveEventMarkerRecordEntity> eventMarkerRecordEntitiesList
                        = eventMarkerRecordEntities.subList(MAX_SEND_SERVER_NUM * i,
                        Math.min(MAX_SEND_SERVER_NUM * (i + 1), eventMarkerRecordEntities.size()));

                WebEventMarkerRecordsEntity webEventMarkerRecordsEntity
                        = EventMarkerDataParseHelper.parseEventMarkerSaveToWeb(eventMarkerRecordEntitiesList);

                if (eventMarkerRecordEntitiesList.size() > 0){

                    webResponseEntity = new WebAppEventMarkers(self).storeData(false,webEventMarkerRecordsEntity);
                    if (webResponseEntity != null) {
                        if (webResponseEntity.isOk()) {
                            addLog += "成功";
                            ack = true;
                        } else {
                            addLog += "失敗";

                            //Web件数不一致・一括件数MAX超過に対するエラーの場合、再送しない
                            ack = webResponseEntity.isBadRequestrError()
                                    && (webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_EVENT_MARKER)
                                    && webResponseEntity.getLocalError() != LocalError.WEB_REGIST_COUNT_MISMATCH
                                    && webResponseEntity.getLocalError() != LocalError.WEB_BULK_LIMIT_OVER;

                            // For a rejected batch, the cached display rows are removed by the
                            // dummy ETag built from each marker's daytime string.
                            if (ack == true) {
                                for (SaveEventMarkerRecordEntity saveEventMarkerRecordEntity : eventMarkerRecordEntitiesList) {
                                    String oldETag = EventMarkerRecordsModel.generateDummyETag(saveEventMarkerRecordEntity.getDaytime());
                                    try {
                                        CacheEventMarkerRecordsModel.delete(cacheDatabase,oldETag);
                                    } catch (SQLiteException e) {
                                        e.printStackTrace();
                                    } catch (net.sqlcipher.database.SQLiteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                ack = false;
                            }

                            ErrorCountHelper.increment(webResponseEntity);
                            sendBroadcast(new UploadServiceErrorMessage(webResponseEntity));
                        }
                    } else {
                        addLog += "失敗";
                        ack = false;
                        sendBroadcast(new UploadServiceErrorMessage(
                                LocalError.WEB_COMMUNICATION_FAIL));
                    }
                    LogUtils.f(LogUtils.m() + addLog);

                    // Saved rows of the batch are deleted whatever the outcome, as in the
                    // per-record loops above.
                    for(SaveEventMarkerRecordEntity saveEventMarkerRecordEntity : eventMarkerRecordEntitiesList) {
                        SaveEventMarkerRecordsModel.delete(cacheDatabase, saveEventMarkerRecordEntity.get_id());
                    }

                    if (ack) {

                        // Flags are set one marker at a time, each one awaited; the first failure
                        // ends the run.
                        for(SaveEventMarkerRecordEntity saveEventMarkerRecordEntity : eventMarkerRecordEntitiesList) {
                            completion[0] = null;
                            ble.requestSetUploadFlag(DataClassId.EventMarker, saveEventMarkerRecordEntity.getDataIndex().intValue(), new BleWriteCompletionCallback() {
                                @Override
                                public void onComplete(LocalError localError, DataClassId dataClassId) {
                                    LogUtils.f(LogUtils.m() + "イベントマーカ:アップロード済フラグを立てる:error=" + localError);
                                    completion[0] = localError;
                                }
                            });
                            while (completion[0] == null) {
                                // 完了を待つ
                                try {
                                    Thread.sleep(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!completion[0].isSuccess()) {
                                sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
                                        null, completion[0]);
                                uploadRunning = false;
                                return false;
                            }

                        }
                    }
                }

                if (cancelRequest) {
                    LogUtils.f(LogUtils.m() + ":キャンセル");
                    sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
                            LocalError.ERROR_NONE);
                    uploadRunning = false;
                    return false;
                }

                // A short batch means the list is used up; a full batch of 100 always leads to one
                // more pass, which may be empty.
                if(eventMarkerRecordEntitiesList.size() < MAX_SEND_SERVER_NUM) {
                    break;
                }

            }

        }

        // MDSに位置情報を一括アップロード
        if (saveLocationRecordsEntityList.size() != 0 && !saveLocationRecordsEntityList.isEmpty()){
            List<SaveLocationRecordsEntity> saveLocationRecordsEntityListList;
            WebResponseEntity webResponseEntity;
            int i = 0;
            do {
                saveLocationRecordsEntityListList  = saveLocationRecordsEntityList.subList(MAX_SEND_SERVER_NUM * i,Math.min(MAX_SEND_SERVER_NUM * (i + 1), saveLocationRecordsEntityList.size()));
                i++;
                if (saveLocationRecordsEntityListList.size() > 0){
                    WebLocationRecordsEntity webLocationRecordsEntity = LocationDataParseHelper.parseLocationSaveToWeb(saveLocationRecordsEntityListList);

                    // The request is built here by hand (code, JSON body made by Gson, access
                    // token) and not through a WebPF class, then sent with WebRequestAgent.
                    WebRequestEntity webRequestEntity = new WebRequestEntity();
                    webRequestEntity.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_LOCATION_BULK);
                    webRequestEntity.setJsonBody(new Gson().toJson(webLocationRecordsEntity));
                    webRequestEntity.setAccessToken(UserDefault.getAccessToken());
                    webResponseEntity = WebRequestAgent.sendRequestThread(self, webRequestEntity, true);
                    if ((webResponseEntity!= null) && webResponseEntity.isOk()) {
                        //Web送信処理が成功したら、LocalのSQLiteデータを削除する
                        for(SaveLocationRecordsEntity saveLocationRecordsEntity: saveLocationRecordsEntityListList){
                            LocationService.writeDebugLog(saveLocationRecordsEntity.getArrivalAt(),
                                    saveLocationRecordsEntity.getLatitude().toString(),
                                    saveLocationRecordsEntity.getLongitude().toString());
                            SaveLocationRecordsModel.delete(cacheDatabase, saveLocationRecordsEntity.get_id());
                        }
                    } else if (webResponseEntity!= null) {
                        //Web件数不一致・一括件数MAX超過に対するエラーの場合は削除しない
                        boolean isErrorSend = webResponseEntity.isBadRequestrError()
                                && (webResponseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_LOCATION_BULK)
                                && webResponseEntity.getLocalError() != LocalError.WEB_REGIST_COUNT_MISMATCH
                                && webResponseEntity.getLocalError() != LocalError.WEB_BULK_LIMIT_OVER;
                        // Rows are deleted on success and on a non-resendable bad request; for
                        // count-mismatch, bulk-limit, other errors and a null response they stay
                        // for the next run.
                        if (isErrorSend){
                            // 再送しても受け付けられないデータはLocalから削除する
                            for(SaveLocationRecordsEntity saveLocationRecordsEntity: saveLocationRecordsEntityListList) {
                                SaveLocationRecordsModel.delete(cacheDatabase, saveLocationRecordsEntity.get_id());
                            }
                        }
                        ErrorCountHelper.increment(webResponseEntity);
                        sendBroadcast(new UploadServiceErrorMessage(webResponseEntity));
                    } else {
                        sendBroadcast(new UploadServiceErrorMessage(
                                LocalError.WEB_COMMUNICATION_FAIL));
                    }

                // This cancel check sits inside the non-empty branch, so an empty final slice
                // skips it and the loop ends.
                if (cancelRequest) {
                    LogUtils.f(LogUtils.m() + ":キャンセル");
                    sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
                            LocalError.ERROR_NONE);
                    uploadRunning = false;
                    return false;
                }
                }
            } while (saveLocationRecordsEntityListList.size() >= MAX_SEND_SERVER_NUM);
        }


		LogUtils.f(LogUtils.m() + ":WorkoutRecordsCount="
				+ workoutRecordEntities.size());

		// Unlike the other kinds, failed workout sends are neither counted by ErrorCountHelper nor
		// broadcast as error messages.
		for (SaveWorkoutRecordEntity entity : workoutRecordEntities) {
			String addLog = ":ワークアウト:_id=" + entity.get_id() + ":送信";
			response = new WebPFWorkoutRecords(self).uploadDeviceData(
					false,entity.getSummary());
			if (response != null) {
				if (response.isOk()) {
					addLog += "成功";
					ack = true;
				} else {
					addLog += "失敗";

					ack = response.isBadRequestrError()
							&& (response.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_DEVICE_WORKOUT);
				}
			} else {
				addLog += "失敗";
				ack = false;
			}
			LogUtils.f(LogUtils.m() + addLog);
			SaveWorkoutRecordsModel.delete(cacheDatabase, entity.get_id());
			if (ack) {
				completion[0] = null;
				ble.requestSetUploadFlag(DataClassId.WorkoutPS600,
						entity.getDataIndex().intValue(), new BleWriteCompletionCallback() {
							@Override
							public void onComplete(LocalError localError, DataClassId dataClassId) {
								// This callback logs through LogUtils.fatal, unlike the other flag
								// callbacks, which use LogUtils.f.
								LogUtils.fatal(LogUtils.emptyLogHead() + ":success=" + localError.isSuccess());
								completion[0] = localError;
							}
						});
				while (completion[0] == null) {
					// 完了を待つ
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!completion[0].isSuccess()) {
					sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
							null, completion[0]);
					uploadRunning = false;
					return false;
				}
			}
			if (cancelRequest) {
				LogUtils.f(LogUtils.m() + ":キャンセル");
				sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
						LocalError.ERROR_NONE);
				uploadRunning = false;
				return false;
			}
		}

		return true;
	}

	/**
	 * Makes the next getDeviceInfo drop the cached hardware, firmware and product models, so all
	 * three are read again; the flag clears itself once used.
	 */
	public void setCacheDeleteFlag(boolean cacheDeleteFlag) {
		this.cacheDeleteFlag = cacheDeleteFlag;
	}

	private boolean cacheDeleteFlag = false;
	/**
	 * Device information kept between runs. getDeviceInfo reads hardware information again only
	 * when this field is null, while firmware and product information are read on every run.
	 */
	ProductInformationModel productInformationModel = null;
	FirmwareInformationModel firmwareInformationModel = null;
	HardwareInformationModel hardwareInformationModel = null;
	/**
	 * Device indexes from the measurement-log index table; moveMeasurement uses each one to read
	 * the measurement summary class. measurementSummaryIndex is the cursor into this list.
	 */
	List<Integer> measurementSummaryIndexes = null;
	int measurementSummaryIndex = 0;

	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.f(LogUtils.m() + ":action=" + intent.getAction());
		// Every bind gets the same UploadServiceBinder, which the static connection uses to reach
		// this instance.
		return binder;
	}

	@Override
	public void onCreate() {
		LogUtils.f("onCreate");
		super.onCreate();
		// callbackForwarder wraps most BLE callbacks of a run, so it is set up here and torn down
		// in onDestroy.
		callbackForwarder.init();
	}

	@Override
	public void onDestroy() {
		LogUtils.f("onDestroy");
		callbackForwarder.destroy();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.f(LogUtils.m());
		return super.onStartCommand(intent, flags, startId);
	}

	private IBinder binder = new UploadServiceBinder(this);

	/**
	 * Serialises the start of runs across the uploadStart thread, StartThread and the timer task's
	 * check-and-claim of uploadRunning.
	 */
	Object lock = new Object();
	/**
	 * Adds up BLE time. getDeviceInfo clears it, each BLE request is bracketed by bleBegin and the
	 * matching bleEnd in its callback, and sendBroadcast logs the total on UPLOAD_COMPLETE.
	 */
	Measurement measurement = new Measurement();

	// コールバックフォワーダー
	CallbackForwarderFactory callbackForwarder = new CallbackForwarderFactory();

	/**
	 * Markers read in the current device batch; mEventMarkerLoopCount is the 1-based batch number,
	 * and batch k covers list positions (k-1)*100 up to k*100.
	 */
	ArrayList<EventMarkerModel> mEventMarkerModels;
	int mEventMarkerLoopCount;

	/**
	 * First step of a run. The hardware read is made synchronous by polling onReading every 10 ms,
	 * and uploadRunning is set true only once hardware information is present. Firmware and then
	 * product information are read by chained callbacks, and a successful product read calls
	 * getDeviceDataList, so this method returns before the rest of the chain runs.
	 */
	final void getDeviceInfo() {
		TimeMeasurementHelper.lap("CallbackForwarderFactory",
				"getDeviceInfo start");
		measurement.bleClear();
		if (cacheDeleteFlag) {
			LogUtils.d("setCacheDeleteFlag() : cache delete ");
			hardwareInformationModel = null;
			firmwareInformationModel = null;
			productInformationModel = null;
			cacheDeleteFlag = false;
		} else {
			LogUtils.d("setCacheDeleteFlag() : hardwareInformationModel = "
					+ hardwareInformationModel);
			LogUtils.d("setCacheDeleteFlag() : firmwareInformationModel = "
					+ firmwareInformationModel);
			LogUtils.d("setCacheDeleteFlag() : productInformationModel = "
					+ productInformationModel);
		}

		if (hardwareInformationModel == null) {
			LogUtils.f(LogUtils.m() + ":ハードウェア情報取得開始");
			onReading = true;
			measurement.bleBegin();
			new BleReader().read(new BleReader.HardwareInformationCallback() {
				@Override
				public void onReadComplete(LocalError localError, DataClassId dataClassId, HardwareInformationModel model) {
					measurement.bleEnd();
					if (localError.isSuccess()) {
						hardwareInformationModel = model;
						uploadRunning = true;
					} else {
						isError = true;
						sendBroadcast(MeterData.UPLOAD_COMPLETE,
								MeterStatus.FAILED, null, localError);
						uploadRunning = false;
					}
					onReading = false;
				}
			});
		} else {
			LogUtils.f("getDeviceInfo():ハードウェア情報キャッシュ済み:"
					+ hardwareInformationModel.getSerialNumber());
			onReading = false;
			uploadRunning = true;
		}
		LogUtils.f(LogUtils.m());
		// ハードウェア情報の取得完了を待つ
		while (onReading) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// A failed hardware read has already broadcast FAILED in its callback, so this only stops
		// the run.
		if (!uploadRunning) {
			return;
		}

		if (cancelRequest) {
			LogUtils.f(LogUtils.m() + ":キャンセル");
			sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
			uploadRunning = false;
			return;
		}

		LogUtils.f(LogUtils.m() + ":ファームウェア情報取得開始");
		measurement.bleBegin();
		new BleReader().read(callbackForwarder
				.create(new BleReader.FirmwareInformationCallback() {
					@Override
					public void onReadComplete(LocalError localError, DataClassId dataClassId, FirmwareInformationModel model) {
						measurement.bleEnd();
						if (!localError.isSuccess()) {
							sendBroadcast(MeterData.UPLOAD_COMPLETE,
									MeterStatus.FAILED, null, localError);
							uploadRunning = false;
							return;
						}
						firmwareInformationModel = model;
						measurement.bleBegin();
						new BleReader()
								.read(callbackForwarder.create(new BleReader.ProductInformationCallback() {
									@Override
									public void onReadComplete(LocalError localError, DataClassId dataClassId, ProductInformationModel model) {
										measurement.bleEnd();
										if (localError.isSuccess()) {
											productInformationModel = model;
											getDeviceDataList();
										} else {
											sendBroadcast(
													MeterData.UPLOAD_COMPLETE,
													MeterStatus.FAILED, null,
													localError);
											uploadRunning = false;
										}
									}
								}));
					}
				}));
	}

	DataClassId mMeasurementSummary;
	DataClassId mMeasurementLog;
	ByteBuffer deviceDataLog;
	ByteBuffer deviceDataMeta;

	/**
	 * Picks the measurement classes, resends saved rows, then reads index tables in a fixed chain:
	 * measurement log, workout, sleep, exercise and event marker. The last callback computes
	 * totalCount and starts uploadFirstMeasurement.
	 */
	final void getDeviceDataList() {

		mMeasurementSummary = DataClassId.MeasurementSummary;
		mMeasurementLog = DataClassId.MeasurementLog;

		// In light mode both the summary and the log class switch to the light variants, so the
		// index table, the summary reads and the flags in uploadSaveData all use the same pair.
		boolean isLightMode = LightMeasureDataCheckHelper.useLightMeasurementData();

		if(isLightMode) {
			//Lightモードのデータを取り出す
			mMeasurementSummary = DataClassId.LightMeasurementSummary;
			mMeasurementLog     = DataClassId.LightMeasurementLog;
		}

		// A false result means uploadSaveData already broadcast the outcome and cleared
		// uploadRunning.
		if (!uploadSaveData()) {
			return;
		}

		LogUtils.f(LogUtils.m() + ":計測ログインデックス取得開始");
		final BleBinder ble = Global.getBle();

		TimeMeasurementHelper.start("MeasurementLogIndex", "計測ログインデックス取得開始");
		measurement.bleBegin();

		ble.requestGetIndexTable(mMeasurementLog, callbackForwarder
				.create(new BleGetIndexTableCallback() {
					@Override
					public void onComplete(LocalError localError, DataClassId dataClassId, List<Integer> meta) {
						measurement.bleEnd();
						if (localError.isSuccess()) {
							// The callback's list is copied into a new list and the cursor reset,
							// so values from an earlier run are never used.
							measurementSummaryIndexes = new ArrayList<>();
							for (int i = 0; i < meta.size(); i++) {
								measurementSummaryIndexes.add(meta.get(i));
							}
							measurementSummaryIndex = 0;

							// 続けてワークアウトのインデックスを取得する
							measurement.bleBegin();
							ble.requestGetIndexTable(DataClassId.WorkoutPS600,
									callbackForwarder.create(mGetWorkoutIndexTableCallback));
						} else {
							sendBroadcast(MeterData.UPLOAD_COMPLETE,
									MeterStatus.FAILED, null, localError);
							uploadRunning = false;
						}
					}
				}));
	}

	/**
	 * Starts the measurement stage at the current cursor. When there is nothing to read, it
	 * broadcasts progress and goes straight to workouts.
	 */
	final void uploadFirstMeasurement() {
		LogUtils.d("uploadFirstMeasurement() measurementSummaryIndexes = "
				+ measurementSummaryIndexes);

		LogUtils.f(LogUtils.m() + ":計測ログ取得開始");
		final BleBinder ble = Global.getBle();

		if (measurementSummaryIndexes != null
				&& measurementSummaryIndexes.size() > measurementSummaryIndex) {
			moveMeasurement(ble,
					measurementSummaryIndexes.get(measurementSummaryIndex));
		} else {
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
			uploadFirstWorkoutSummary();
		}
	}

	/**
	 * Advances the measurement cursor after one record has been handled; needs
	 * measurementSummaryIndexes to be non-null, which holds once the index callback has run. After
	 * the last index it passes the last response and error to the progress broadcast and moves on
	 * to workouts.
	 */
	final void uploadNextMeasurement(WebResponseEntity entity,
			LocalError localError) {
		if (cancelRequest) {
			LogUtils.f(LogUtils.m() + ":キャンセル");
			sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
			uploadRunning = false;
			return;
		}
		LogUtils.f(LogUtils.m()
				+ ":計測ログ＆サマリー取得&POST（２回目以降）");
		BleBinder ble = Global.getBle();
		measurementSummaryIndex++;
		if (measurementSummaryIndexes.size() > measurementSummaryIndex) {
			moveMeasurement(ble,
					measurementSummaryIndexes.get(measurementSummaryIndex));
		} else {
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, entity,
					localError);
			uploadFirstWorkoutSummary();
		}
	}

	protected void moveMeasurement(final BleBinder ble, final Integer index) {
		LogUtils.d("moveMeasurement() index = " + index);
		LogUtils.f(LogUtils.m() + ":1件分の計測ログ＆サマリー取得&POST");
		// Buffer sized to one summary record, stored in a field so the summary callback, which
		// gets this service, can fill it.
		deviceDataMeta = ByteBuffer
				.allocate(mMeasurementSummary.getDataClassSize() );
		deviceDataMeta.clear();

		TimeMeasurementHelper.start("MeasurementLog", "計測ログ取得開始");
		measurement.bleBegin();

		// The summary is read at an index taken from the measurement-log table;
		// SummaryReadCallback continues the chain for this index.
		ble.requestGetDataClass(mMeasurementSummary, index,
				mMeasurementSummary.getDataClassSize(),
				callbackForwarder.create(new SummaryReadCallback(this, ble, index)));
	}

	List<Integer> workoutSummaryIndexes = null;
	int workoutSummaryIndex = 0;

	/**
	 * The cursor was reset to 0 by the workout index callback, so the first workout index is read;
	 * with no workouts it broadcasts and goes on to sleep.
	 */
	private void uploadFirstWorkoutSummary() {
		final BleBinder ble = Global.getBle();
		if (workoutSummaryIndexes != null && workoutSummaryIndexes.size() > 0) {
			moveWorkoutSummary(ble, workoutSummaryIndexes.get(workoutSummaryIndex));
		} else {
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
			uploadFirstSleep(null, LocalError.ERROR_NONE);
		}
	}

	final void uploadNextWorkoutSummary(WebResponseEntity entity, LocalError localError) {
		if (cancelRequest) {
			LogUtils.f(LogUtils.m() + ":キャンセル");
			sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
			uploadRunning = false;
			return;
		}
		final BleBinder ble = Global.getBle();
		workoutSummaryIndex++;
		if (workoutSummaryIndexes.size() > workoutSummaryIndex) {
			moveWorkoutSummary(ble, workoutSummaryIndexes.get(workoutSummaryIndex));
		} else {
			// Raised once after the last workout, matching the single step totalCount adds when
			// the workout list is non-empty; with no workouts neither side counts it.
			activeCount++;
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, entity, localError);
			uploadFirstSleep(null, localError);
		}
	}

	/**
	 * Reads one workout record and uploads its raw bytes. On success the device flag is set and
	 * callbackSetUploadFlagWorkoutSummary advances; on any web failure the next workout is taken
	 * without a flag, so this record stays unflagged. A failed BLE read ends the run.
	 */
	private void moveWorkoutSummary(final BleBinder ble, final int index) {
		LogUtils.d("moveWorkoutSummary() index = " + index);
		final ByteBuffer deviceDataWorkoutSummary = ByteBuffer.allocate(DataClassId.WorkoutPS600.getDataClassSize());
		measurement.bleBegin();
		ble.requestGetDataClass(DataClassId.WorkoutPS600, index,
				DataClassId.WorkoutPS600.getDataClassSize(), callbackForwarder.create(new BleGetDataClassCallback() {
					@Override
					public void onComplete(ByteBuffer buffer, LocalError localError) {
						measurement.bleEnd();
						if (localError.isSuccess()) {
							deviceDataWorkoutSummary.put(buffer);
							WebResponseEntity response = new WebPFWorkoutRecords(self)
									.uploadDeviceData(false, deviceDataWorkoutSummary.array());
							if (response != null && response.isOk()) {
								measurement.bleBegin();
								ble.requestSetUploadFlag(DataClassId.WorkoutPS600, index,
										callbackForwarder.create(callbackSetUploadFlagWorkoutSummary));
							} else {
								uploadNextWorkoutSummary(response, LocalError.ERROR_NONE);
							}
						} else {
							sendBroadcast(MeterData.UPLOAD_COMPLETE,
									MeterStatus.FAILED, null, localError);
							uploadRunning = false;
						}
					}
				}));
	}

	/**
	 * Stores the workout indexes and then reads the sleep, exercise and event-marker index tables
	 * in turn, each callback stopping the run on failure. Every list is a fresh copy with its
	 * cursor at 0.
	 */
	BleGetIndexTableCallback mGetWorkoutIndexTableCallback = new BleGetIndexTableCallback() {
		@Override
		public void onComplete(LocalError localError, DataClassId dataClassId, List<Integer> meta) {
			measurement.bleEnd();
			if (!localError.isSuccess()) {
				sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
						null, localError);
				uploadRunning = false;
				return;
			}
			workoutSummaryIndexes = new ArrayList<>();
			for (int i = 0; i < meta.size(); i++) {
				workoutSummaryIndexes.add(meta.get(i));
			}
			workoutSummaryIndex = 0;

			// 睡眠・運動・イベントマーカーのインデックスを順に取得する
			final BleBinder ble = Global.getBle();
			measurement.bleBegin();
			ble.requestGetIndexTable(DataClassId.SleepSummary, callbackForwarder.create(new BleGetIndexTableCallback() {
				@Override
				public void onComplete(LocalError localError, DataClassId dataClassId, List<Integer> meta) {
					measurement.bleEnd();
					if (!localError.isSuccess()) {
						sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
								null, localError);
						uploadRunning = false;
						return;
					}
					sleepSummaryIndexes = new ArrayList<>();
					for (int i = 0; i < meta.size(); i++) {
						sleepSummaryIndexes.add(meta.get(i));
					}
					sleepSummaryIndex = 0;

					measurement.bleBegin();
					ble.requestGetIndexTable(DataClassId.ExerciseSummary, callbackForwarder.create(new BleGetIndexTableCallback() {
						@Override
						public void onComplete(LocalError localError, DataClassId dataClassId, List<Integer> meta) {
							measurement.bleEnd();
							if (!localError.isSuccess()) {
								sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
										null, localError);
								uploadRunning = false;
								return;
							}
							exerciseSummaryIndexes = new ArrayList<>();
							for (int i = 0; i < meta.size(); i++) {
								exerciseSummaryIndexes.add(meta.get(i));
							}
							exerciseSummaryIndex = 0;

							measurement.bleBegin();
							ble.requestGetIndexTable(DataClassId.EventMarker, callbackForwarder.create(new BleGetIndexTableCallback() {
								@Override
								public void onComplete(LocalError localError, DataClassId dataClassId, List<Integer> meta) {
									measurement.bleEnd();
									if (!localError.isSuccess()) {
										sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
												null, localError);
										uploadRunning = false;
										return;
									}
									eventMarkerIndexes = new ArrayList<>();
									for (int i = 0; i < meta.size(); i++) {
										eventMarkerIndexes.add(meta.get(i));
									}
									eventMarkerIndex = 0;

									// 進捗計算用の総ステップ数
									totalCount = eventMarkerIndexes.size()
											+ (workoutSummaryIndexes.isEmpty() ? 0 : 1) + 10;
									uploadFirstMeasurement();
								}
							}));
						}
					}));
				}
			}));
		}
	};

	/**
	 * Continues the measurement loop once a flag is written; a failed flag write ends the run.
	 */
	BleWriteCompletionCallback callbackSetUploadFlagMeasurement = new BleWriteCompletionCallback() {
		@Override
		public void onComplete(LocalError localError, DataClassId dataClassId) {
			measurement.bleEnd();
			if (localError.isSuccess()) {
				uploadNextMeasurement(null, localError);
			} else {
				sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
						null, localError);
				uploadRunning = false;
			}
		}
	};

	BleWriteCompletionCallback callbackSetUploadFlagWorkoutSummary = new BleWriteCompletionCallback() {
		@Override
		public void onComplete(LocalError localError, DataClassId dataClassId) {
			measurement.bleEnd();
			if (localError.isSuccess()) {
				uploadNextWorkoutSummary(null, localError);
			} else {
				sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
						null, localError);
				uploadRunning = false;
			}
		}
	};

	/**
	 * Reads list position 0; sleepSummaryIndex was reset to 0 by the index callback, so
	 * uploadNextSleep goes on from position 1. The progress step is counted after the read is
	 * requested, not after it finishes.
	 */
	private void uploadFirstSleep(WebResponseEntity entity, LocalError localError) {
		LogUtils.f(LogUtils.m() + ":睡眠サマリー取得開始");
		final BleBinder ble = Global.getBle();
		if (sleepSummaryIndexes != null && sleepSummaryIndexes.size() > 0) {
			moveSleepSummary(ble, sleepSummaryIndexes.get(0));
			activeCount++;
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
		} else {
			uploadFirstExercise(entity, localError);
		}
	}

	/**
	 * Advances the sleep cursor. After the last record the step is counted and the last response
	 * and error go to the progress broadcast before exercise starts.
	 */
	final void uploadNextSleep(WebResponseEntity entity, LocalError localError) {
		if (cancelRequest) {
			LogUtils.f(LogUtils.m() + ":キャンセル");
			sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
			uploadRunning = false;
			return;
		}
		BleBinder ble = Global.getBle();
		sleepSummaryIndex++;
		if (sleepSummaryIndexes.size() > sleepSummaryIndex) {
			moveSleepSummary(ble, sleepSummaryIndexes.get(sleepSummaryIndex));
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
		} else {
			activeCount++;
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, entity,
					localError);
			uploadFirstExercise(entity, localError);
		}
	}

	/**
	 * Reads one sleep record, parses it and posts the parsed fields. A record that cannot be
	 * parsed, or a failed post, moves on without a device flag; only a successful post sets the
	 * flag and continues in callbackSetUploadFlagSleepSummary. A failed BLE read ends the run.
	 */
	protected void moveSleepSummary(final BleBinder ble, final Integer index) {
		LogUtils.d("moveSleepSummary() index = " + index);
		final ByteBuffer deviceDataSleepSummary = ByteBuffer
				.allocate(DataClassId.SleepSummary.getDataClassSize());

		measurement.bleBegin();
		ble.requestGetDataClass(DataClassId.SleepSummary, index,
				DataClassId.SleepSummary.getDataClassSize(),
				callbackForwarder
						.create(new BleGetDataClassCallback() {
							@Override
							public void onComplete(ByteBuffer buffer,
												   LocalError localError) {
								measurement.bleEnd();
								if (localError.isSuccess()) {
									deviceDataSleepSummary.put(buffer);
									WorkSleepRecordEntity record = WebApiTestActivity
											.parseSleepData(deviceDataSleepSummary.array());
									if (record == null) {
										// 解析できないデータは送信せずに次へ進む
										uploadNextSleep(null, localError);
										return;
									}
									WebResponseEntity response = new WebPFSleepRecords(self).storeData(false,
											record.getStartDate(), record.getStartTime(),
											record.getEndDate(), record.getEndTime(),
											record.getDurationL1(), record.getDurationL2(),
											record.getDurationL3(), record.getDurationL4(),
											record.getAwakeDuration());
									if (response != null && response.isOk()) {
										measurement.bleBegin();
										ble.requestSetUploadFlag(DataClassId.SleepSummary, index,
												callbackForwarder.create(callbackSetUploadFlagSleepSummary));
									} else {
										uploadNextSleep(response, LocalError.ERROR_NONE);
									}
								} else {
									sendBroadcast(MeterData.UPLOAD_COMPLETE,
											MeterStatus.FAILED, null, localError);
									uploadRunning = false;
								}
							}
						}));
	}

	// 運動サマリ周り
	List<Integer> exerciseSummaryIndexes = null;
	int exerciseSummaryIndex = 0;

	/**
	 * True while getDeviceInfo waits for the hardware read; the read's callback clears it.
	 */
	boolean onReading = false;

	/**
	 * With no exercise records, the stage is counted and the chain goes straight to event markers.
	 */
	private void uploadFirstExercise(WebResponseEntity entity,
			LocalError localError) {
		LogUtils.f(LogUtils.m() + ":運動サマリー取得開始");
		final BleBinder ble = Global.getBle();
		if (exerciseSummaryIndexes != null && exerciseSummaryIndexes.size() > 0) {
			moveExerciseSummary(ble, exerciseSummaryIndexes.get(0));
		} else {
			activeCount++;
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null,
					localError);
			uploadEventMarker();
		}
	}

	final void uploadNextExercise(WebResponseEntity entity,
			LocalError localError) {
		if (cancelRequest) {
			LogUtils.f(LogUtils.m() + ":キャンセル");
			sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
			uploadRunning = false;
			return;
		}
		BleBinder ble = Global.getBle();

		exerciseSummaryIndex++;
		if (exerciseSummaryIndexes.size() > exerciseSummaryIndex) {
			moveExerciseSummary(ble,
					exerciseSummaryIndexes.get(exerciseSummaryIndex));
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
		} else {
			// Cancel is checked a second time before the stage is counted and event markers start.
			if (cancelRequest) {
				LogUtils.f(LogUtils.m() + ":キャンセル");
				sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
						LocalError.ERROR_NONE);
				uploadRunning = false;
				return;
			}
			activeCount++;
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, entity,
					localError);
			uploadEventMarker();
		}
	}

	/**
	 * Posts the raw exercise bytes together with product, hardware and firmware details, so all
	 * three models must have been loaded by getDeviceInfo.
	 */
	protected void moveExerciseSummary(final BleBinder ble, final Integer index) {
		LogUtils.d("moveExerciseSummary() index = " + index);
		final ByteBuffer deviceDataExerciseSummary = ByteBuffer
				.allocate(DataClassId.ExerciseSummary.getDataClassSize());

		measurement.bleBegin();
		ble.requestGetDataClass(DataClassId.ExerciseSummary, index,
				DataClassId.ExerciseSummary.getDataClassSize(),

				callbackForwarder
						.create(new BleGetDataClassCallback() {
							@Override
							public void onComplete(ByteBuffer buffer,
												   LocalError localError) {
								measurement.bleEnd();
								if (localError.isSuccess()) {
									deviceDataExerciseSummary.put(buffer);
									WebResponseEntity response = new WebPFExerciseRecords(self).uploadDeviceData(false,
											productInformationModel.getProductName(),
											productInformationModel.getModelType(),
											productInformationModel.getDestination(),
											productInformationModel.getLanguage(),
											Integer.toString(productInformationModel.getServiceID()),
											hardwareInformationModel.getSerialNumber(),
											firmwareInformationModel.getVersion(),
											EnvironmentUtils.getUploaderAppVersion(getApplicationContext()),
											EnvironmentUtils.getUploaderOs(), deviceDataExerciseSummary.array());
									if (response != null && response.isOk()) {
										measurement.bleBegin();
										ble.requestSetUploadFlag(DataClassId.ExerciseSummary, index,
												callbackForwarder.create(callbackSetUploadFlagExerciseSummary));
									} else {
										uploadNextExercise(response, LocalError.ERROR_NONE);
									}
								} else {
									sendBroadcast(MeterData.UPLOAD_COMPLETE,
											MeterStatus.FAILED, null, localError);
									uploadRunning = false;
								}
							}
						}));
	}

	/**
	 * Starts batch 1 with an empty model list at the current cursor, which is 0 after the index
	 * callback; with no markers it goes to physical fitness.
	 */
	private void uploadEventMarker() {
		if (eventMarkerIndexes != null && eventMarkerIndexes.size() > 0) {
			mEventMarkerLoopCount = 0;
			mEventMarkerLoopCount++;
			mEventMarkerModels = new ArrayList<>();
			getEventMarker(eventMarkerIndexes.get(eventMarkerIndex));
		} else {
			uploadPhysicalFitness();
		}
	}
	/**
	 * Runs after each event-marker flag write. The cursor was rewound to the batch start, so flags
	 * are set one per callback until the batch end (loop count × 100) or the list end. Then the
	 * next batch is read or physical fitness starts. With 230 markers, batch 3 flags positions 200
	 * to 229, and 230 reaching the list size ends the stage.
	 */
	private BleWriteCompletionCallback callbackSetUploadFlagEventMarker = new BleWriteCompletionCallback() {
		@Override
		public void onComplete(LocalError localError, DataClassId dataClassId) {
			if (!localError.isSuccess()) {
				// The whole flag run of a batch is timed as one BLE span: moveEventMarker calls
				// bleBegin once, and bleEnd comes either here or when the batch's flags are done.
				measurement.bleEnd();
				sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
						null, localError);
				uploadRunning = false;
				return;
			}
			eventMarkerIndex++;
			// 送信した1回分のフラグをすべて立てるまで続ける
			if (eventMarkerIndex < mEventMarkerLoopCount * MAX_SEND_SERVER_NUM
					&& eventMarkerIndex < eventMarkerIndexes.size()) {
				setEventMarkerUploadFlag();
			} else {
				measurement.bleEnd();
				if (eventMarkerIndex < eventMarkerIndexes.size()) {
					mEventMarkerModels = new ArrayList<>();
					mEventMarkerLoopCount++;
					getEventMarker(eventMarkerIndexes.get(eventMarkerIndex));
				} else {
					uploadPhysicalFitness();
				}
			}
		}
	};

	/**
	 * イベントマーカーを取得する
	 * @param index 取得するイベントマーカーのインデックス
	 */
	final void getEventMarker(int index) {
		if (cancelRequest) {
			LogUtils.f(LogUtils.m() + ":キャンセル");
			sendBroadcast(MeterData.CANCEL, MeterStatus.SUCCESS, null,
					LocalError.ERROR_NONE);
			uploadRunning = false;
			return;
		}
		measurement.bleBegin();
		BleReader bleReader = new BleReader();
		bleReader.readEventMarker(index, callbackForwarder.create(new BleReader.EventMarkerCallback() {
			@Override
			public void onReadComplete(LocalError localError, DataClassId dataClassId, EventMarkerModel model) {
				measurement.bleEnd();
				if (localError.isSuccess()) {
					mEventMarkerModels.add(model);
					eventMarkerIndex++;
					// 100件取得したか、最後まで取得したらサーバーへ送信する
					if (mEventMarkerModels.size() >= MAX_SEND_SERVER_NUM
							|| eventMarkerIndexes.size() <= eventMarkerIndex) {
						int start = (mEventMarkerLoopCount - 1) * MAX_SEND_SERVER_NUM;
						moveEventMarker(eventMarkerIndexes.subList(start, eventMarkerIndex));
					} else {
						getEventMarker(eventMarkerIndexes.get(eventMarkerIndex));
					}
				} else {
					sendBroadcast(MeterData.UPLOAD_COMPLETE,
							MeterStatus.FAILED, null, localError);
					uploadRunning = false;
				}
			}
		}));
	}

	int sleepSummaryIndex = 0;

	List<Integer> sleepSummaryIndexes = null;

	int eventMarkerIndex = 0;
	List<Integer> eventMarkerIndexes = null;

	/**
	 * Posts one batch and counts every model in it as a progress step. Success, or a
	 * non-resendable bad request (which also removes the markers' cached display rows), rewinds
	 * the cursor and starts setting flags. Any other failure marks the run as errored, saves each
	 * marker as a pending row for uploadSaveData, and reads the next batch without flags.
	 */
	void moveEventMarker(List<Integer> indexList) {
		WebEventMarkerRecordsEntity entity = EventMarkerDataParseHelper.parseEventMarkerModelToWeb(mEventMarkerModels);
		WebAppEventMarkers web = new WebAppEventMarkers(self);
		WebResponseEntity responseEntity = web.storeData(false, entity);

		activeCount += mEventMarkerModels.size();
		sendBroadcast(MeterData.UPLOADING,
				MeterStatus.SUCCESS, responseEntity,
				LocalError.ERROR_NONE);
		if (responseEntity != null && responseEntity.isOk()) {
			measurement.bleBegin();
			// Rewinds to the first position of this batch; 100 is the same value as
			// MAX_SEND_SERVER_NUM.
			eventMarkerIndex = (mEventMarkerLoopCount - 1) * 100;
			setEventMarkerUploadFlag();
		} else if (responseEntity != null
				&& responseEntity.isBadRequestrError()
				&& responseEntity.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_EVENT_MARKER
				//Web件数不一致・一括件数MAX超過に対するエラーの場合、再送しない
				&& responseEntity.getLocalError() != LocalError.WEB_REGIST_COUNT_MISMATCH
				&& responseEntity.getLocalError() != LocalError.WEB_BULK_LIMIT_OVER) {

			// 再送しても受け付けられないイベントマーカーはキャッシュから削除する
			for(int i = 0; i < mEventMarkerModels.size(); i++) {

				EventMarkerModel eventMarkerModel = mEventMarkerModels.get(i);
				String daytime = EventMarkerDateParseHelper.getDateString(eventMarkerModel);

				String oldETag = EventMarkerRecordsModel.generateDummyETag(daytime);
				try {
					CacheEventMarkerRecordsModel.delete(cacheDatabase, oldETag);
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (net.sqlcipher.database.SQLiteException e) {
					e.printStackTrace();
				}
			}

			measurement.bleBegin();
			eventMarkerIndex = (mEventMarkerLoopCount - 1) * 100;
			setEventMarkerUploadFlag();
		} else {
			// With isError set, a later successful completion does not store last_update, and the
			// completion message is flagged as an error.
			isError = true;
			// 送信できなかったイベントマーカーは未送達として保存する
			for(int i = 0; i < mEventMarkerModels.size(); i++) {

				SaveEventMarkerRecordEntity saveEventMarkerRecordEntity = new SaveEventMarkerRecordEntity();
				// indexList lines up one-to-one with mEventMarkerModels, so position i gives the
				// device index of model i.
				saveEventMarkerRecordEntity.setDataIndex((long) indexList.get(i).intValue());
				saveEventMarkerRecordEntity.setDaytime(EventMarkerDateParseHelper
						.getDateString(mEventMarkerModels.get(i)));
				saveEventMarkerRecordEntity.setPulse(mEventMarkerModels.get(i)
						.getPulse());
				// STRESS markers are stored with status "0" and every other event type with "1".
				saveEventMarkerRecordEntity.setStatus(mEventMarkerModels.get(i).getEvent() == EventType.STRESS ? "0" : "1");
				try {
					SaveEventMarkerRecordsModel.replaceOne(cacheDatabase, saveEventMarkerRecordEntity);
				} catch (SQLiteException e) {
					e.printStackTrace();
				} catch (net.sqlcipher.database.SQLiteException e) {
					e.printStackTrace();
				}
			}
			// The cursor was not rewound in this branch, so it already points past the failed
			// batch.
			if (eventMarkerIndex < eventMarkerIndexes.size()) {
				mEventMarkerModels = new ArrayList<>();
				mEventMarkerLoopCount++;
				getEventMarker(eventMarkerIndexes.get(eventMarkerIndex));
			} else {
				uploadPhysicalFitness();
			}
		}
		// Runs for every outcome, including success and after a flag request has been issued; the
		// error message is sent only in debug builds.
		ErrorCountHelper.increment(responseEntity);
		sendBroadcast(new UploadServiceErrorMessage(responseEntity));
	}

	/**
	 * Writes the flag for the marker at the current cursor; callbackSetUploadFlagEventMarker moves
	 * the cursor on.
	 */
	final void setEventMarkerUploadFlag() {
		Global
			.getBle()
			.requestSetUploadFlag(
					DataClassId.EventMarker,
					eventMarkerIndexes.get(eventMarkerIndex),
					callbackForwarder.create(callbackSetUploadFlagEventMarker));
	}

	/**
	 * The model read here is not used and a failed read is only logged; the chain always counts
	 * one step and goes on to deviceWriteback.
	 */
	final void uploadPhysicalFitness() {
		LogUtils.d("PhysicalFitness : uploadPhysicalFitness()");
		measurement.bleBegin();
		new BleReader().read(callbackForwarder
				.create(new BleReader.PhysicalFitnessCallback() {
					@Override
					public void onReadComplete(LocalError localError, DataClassId dataClassId, PhysicalFitnessModel model){
						measurement.bleEnd();
						LogUtils.d(localError.toString());
						activeCount++;
						sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
						deviceWriteback();
					}
				}));
	}

	/**
	 * Loads the user, basic info, goal, device list and newest weight from the server one after
	 * another, counting a step after each. The first failure ends the run with FAILED, carrying
	 * that response's error, or WEB_COMMUNICATION_FAIL when the response is null. After all five
	 * succeed, the device's bio information is read and the chain continues in writeTarget.
	 */
	final void deviceWriteback() {
		WebResponseEntity userResponseEntity = new WebPfUsers(this).loadData(false, false);
		if (userResponseEntity != null && userResponseEntity.isOk()) {
			final List<WorkAccountRecordEntity> workAccountRecordEntities = GetUserAccount
					.parseEntity(userResponseEntity);
			activeCount++;
			sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS,
					userResponseEntity, LocalError.ERROR_NONE);
			WebResponseEntity basicInfoResponseEntity = new WebPFBasicInfo(
					this).loadData(false, false);

			if (basicInfoResponseEntity != null
					&& basicInfoResponseEntity.isOk()) {
				final List<WorkBasicInfoRecordEntity> workBasicInfoRecordEntities = GetBasicInfo
						.parseEntity(basicInfoResponseEntity);

				activeCount++;
				sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS,
						basicInfoResponseEntity, LocalError.ERROR_NONE);
				WebResponseEntity goalResponseEntity = new WebPFGoal(this)
						.loadData(false, false);
				if (goalResponseEntity != null && goalResponseEntity.isOk()) {
					final List<WorkGoalRecordEntity> workGoalRecordEntities = GetGoal
							.parseEntity(goalResponseEntity);

					activeCount++;
					sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS,
							goalResponseEntity, LocalError.ERROR_NONE);
					WebResponseEntity DeviceListEntity = new WebAppDevices(this)
							.loadData(false);

					if (DeviceListEntity != null && DeviceListEntity.isOk()) {
						activeCount++;
						sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS,
								DeviceListEntity, LocalError.ERROR_NONE);

						// Limit 1, offset 0 and descending order fetch only the most recent weight
						// record.
						int requestLimit = 1;
						int requestOffset = 0;
						String order = ORDER_DESC;
						WebResponseEntity WeightRecordsEntity = new WebPFWeightRecords(
								this).loadData(false, null, null, requestLimit, requestOffset, order);
						if (WeightRecordsEntity != null && WeightRecordsEntity.isOk()) {
							final List<WorkBodyWeightRecordEntity> workBodyWeightRecordEntities = GetBodyWeight
									.parseEntity(WeightRecordsEntity);
							activeCount++;
							sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS,
									WeightRecordsEntity, LocalError.ERROR_NONE);

							LogUtils.f(LogUtils.m() + ":生体情報取得開始");
							measurement.bleBegin();
							new BleReader().read(callbackForwarder.create( new BleReader.BioInformationCallback() {

								@Override
								public void onReadComplete(LocalError localError, DataClassId dataClassId, BioInformationModel model) {
									measurement.bleEnd();
									if (!localError.isSuccess()) {
										isError = true;
										sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
										uploadRunning = false;
										return;
									}
									BioInformationModel bioInformationModel = model;
									// サーバー側に生体情報がなければ機器の値で更新する
									if (workAccountRecordEntities.isEmpty()
											|| workBasicInfoRecordEntities.isEmpty()
											|| workBodyWeightRecordEntities.isEmpty()) {
										WebResponseEntity response = updateServerBioInformation(bioInformationModel);
										if (response == null || !response.isOk()) {
											isError = true;
										}
									}
									writeTarget(workGoalRecordEntities);
								}
							}));
						} else {
							isError = true;
							LocalError localError;
							if(WeightRecordsEntity != null) {
								localError = WeightRecordsEntity.getLocalError();
							}
							else {
								//ネットワークに接続出来なかった時にNullが返る
								localError = LocalError.WEB_COMMUNICATION_FAIL;
							}
							sendBroadcast(MeterData.UPLOAD_COMPLETE,
									MeterStatus.FAILED, WeightRecordsEntity,
									localError);
							uploadRunning = false;
						}
					} else {
						isError = true;
						LocalError localError;
						if(DeviceListEntity != null) {
							localError = DeviceListEntity.getLocalError();
						}
						else {
							//ネットワークに接続出来なかった時にNullが返る
							localError = LocalError.WEB_COMMUNICATION_FAIL;
						}
						sendBroadcast(MeterData.UPLOAD_COMPLETE,
								MeterStatus.FAILED, DeviceListEntity,
								localError);
						uploadRunning = false;
					}
				} else {
					isError = true;
					LocalError localError;
					if(goalResponseEntity != null) {
						localError = goalResponseEntity.getLocalError();
					}
					else {
						//ネットワークに接続出来なかった時にNullが返る
						localError = LocalError.WEB_COMMUNICATION_FAIL;
					}

					sendBroadcast(MeterData.UPLOAD_COMPLETE,
							MeterStatus.FAILED, goalResponseEntity,
							localError);
					uploadRunning = false;
				}
			} else {
				isError = true;
				LocalError localError;
				if(basicInfoResponseEntity != null) {
					localError = basicInfoResponseEntity.getLocalError();
				}
				else {
					//ネットワークに接続出来なかった時にNullが返る
					localError = LocalError.WEB_COMMUNICATION_FAIL;
				}

				sendBroadcast( MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, basicInfoResponseEntity,
						localError );
				uploadRunning = false;
			}
		} else {
			isError = true;
			LocalError localError;
			if(userResponseEntity != null) {
				localError = userResponseEntity.getLocalError();
			}
			else {
				//ネットワークに接続出来なかった時にNullが返る
				localError = LocalError.WEB_COMMUNICATION_FAIL;
			}

			sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
					userResponseEntity, localError);
			uploadRunning = false;
		}
	}

	/**
	 * Reads the device target. If the server has a goal, that goal is written into the model and
	 * onto the device; if not, the device target is sent to the server and, on success, stored in
	 * preferences. Both paths then go on to writeSystemSetting.
	 */
	final void writeTarget(final List<WorkGoalRecordEntity> workGoalRecordEntities) {
		LogUtils.f(LogUtils.m() + ":目標情報取得開始");
		activeCount++;
		sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
		measurement.bleBegin();
		BleReader bleReader = new BleReader();
		bleReader.read(callbackForwarder.create(new BleReader.TargetCallback() {
			@Override
			public void onReadComplete(LocalError localError, DataClassId dataClassId, TargetModel model) {
				measurement.bleEnd();
				if (!localError.isSuccess()) {
					sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
					uploadRunning = false;
					return;
				}
				TargetModel targetModel = model;
				if (workGoalRecordEntities.size() > 0) {
					// サーバーの目標を機器へ書き込む
					writeGoalModel(workGoalRecordEntities, targetModel);
					measurement.bleBegin();
					new BleWriter().write(targetModel, callbackForwarder.create(new BleWriteProgressCallback() {
						@Override
						public void onProgress(LocalError localError, DataClassId dataClassId, int progress, boolean completed) {
							measurement.bleEnd();
							if (localError.isSuccess()) {
								writeSystemSetting();
							} else {
								sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
								uploadRunning = false;
							}
						}
					}));
				} else {
					// サーバーに目標がなければ機器の目標を送る
					WebResponseEntity response = updateServerGoal(targetModel);
					if (response != null && response.isOk()) {
						writePrefGoal(response);
					}
					writeSystemSetting();
				}
			}
		}));
	}

	/**
	 * Reads the device settings and overlays the preference values. When writeSystemSettingModel
	 * reports no zone alarm in preferences, the model still holds the device's zone alarm, and
	 * those settings are sent to the server. The merged model is then written to the device, and
	 * timeSetting follows.
	 */
	final void writeSystemSetting() {
		LogUtils.f(LogUtils.m() + ":機器設定取得開始");
		activeCount++;
		sendBroadcast(MeterData.UPLOADING, MeterStatus.SUCCESS, null,
				LocalError.ERROR_NONE);
		measurement.bleBegin();
		new BleReader().read(callbackForwarder.create(new BleReader.SystemSettingCallback() {
			@Override
			public void onReadComplete(LocalError localError, DataClassId dataClassId, SystemSettingModel model) {
				measurement.bleEnd();
				if(localError.isSuccess()) {
					SystemSettingModel systemSettingModel = model;
					// ゾーンアラームが未設定の場合は機器の設定をサーバーへ送る
					if(writeSystemSettingModel(systemSettingModel)) {
						updateServerDeviceInfo(systemSettingModel);
					}
					writeSystemSettingToDevice(systemSettingModel);
				} else {
					sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
					uploadRunning = false;
				}
			}
		}));
	}

	final void writeSystemSettingToDevice(SystemSettingModel model) {
		LogUtils.f(LogUtils.m() + ":機器設定開始");
		measurement.bleBegin();
		BleWriter bleWriter = new BleWriter();
		bleWriter.write(model, callbackForwarder.create(new BleWriteProgressCallback() {
			@Override
			public void onProgress(LocalError localError, DataClassId dataClassId, int progress, boolean completed) {
				measurement.bleEnd();
				if(localError.isSuccess()) {
					timeSetting();
				}
				else {
					sendBroadcast( MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError );
					uploadRunning = false;
				}
			}
		}));

	}

	/**
	 * Overwrites device settings with preference values and returns true when the stored zone
	 * alarm is NONE, which leaves the device's zone alarm in place. LED and clock style change
	 * only when their preference exists, and unit becomes YARD for any value other than
	 * metric_system, including a missing one.
	 */
	final boolean writeSystemSettingModel(SystemSettingModel model) {
		if (PreferencesUtils.getString("device_led") != null) {
			model.setLED(LED.getLED((PreferencesUtils.getString("device_led"))));
		}

		model.setVibrationForPS600(Vibration.makeEnumSet(PreferencesUtils.getLong("vibration_flag_detail")));
		model.setLanguage(Language.fromString(PreferencesUtils.getString("language")));
		if ("metric_system".equals(PreferencesUtils.getString("unit_system"))) {
			model.setUnit(Unit.METER);
		} else {
			model.setUnit(Unit.YARD);
		}
		String time_style = PreferencesUtils.getString("time_style");
		if (time_style != null) {
			model.setClock("24".equals(time_style));

		}

		boolean zoneAlarmRemove = false;
		if (ZoneAlarm.getZoneAlarm(PreferencesUtils.getLong("information_zone")) != ZoneAlarm.NONE) {
			model.setZoneAlarm(ZoneAlarm.getZoneAlarm(PreferencesUtils.getLong("information_zone")));
		} else {
			zoneAlarmRemove = true;
		}
		// Notification bits: 0x01 phone, 0x02 mail, 0x04 schedule, 0x08 app. Since == binds
		// tighter than ^, each test is true when the bit and the preference differ, and the bit is
		// then set or cleared to match; a preference that is absent keeps the device bit. Example:
		// 0x05 with device_phone false and device_mail true becomes 0x04 and then 0x06.
		int writeBit = Notification.makeBitFlags(model.getNotification());
		LogUtils.d(LogUtils.m() + ":writeBit:" + writeBit);

		// 電話
		if (PreferencesUtils.contains("device_phone")) {
			if ((writeBit & 0x01) == 0x01 ^ (PreferencesUtils.getBoolean("device_phone") == true)) {
				if (PreferencesUtils.getBoolean("device_phone")) {
					writeBit |= 0x01;
				} else {
					writeBit &= ~0x01;
				}
			}
		}
		// Mail
		if (PreferencesUtils.contains("device_mail")) {
			if ((writeBit & 0x02) == 0x02 ^ (PreferencesUtils.getBoolean("device_mail") == true)) {
				if (PreferencesUtils.getBoolean("device_mail")) {
					writeBit |= 0x02;
				} else {
					writeBit &= ~0x02;
				}
			}
		}
		// Schedule
		if (PreferencesUtils.contains("device_schedule")) {
			if ((writeBit & 0x04) == 0x04 ^ (PreferencesUtils.getBoolean("device_schedule") == true)) {
				if (PreferencesUtils.getBoolean("device_schedule")) {
					writeBit |= 0x04;
				} else {
					writeBit &= ~0x04;
				}
			}
		}
		// App
		if (PreferencesUtils.contains("device_app")) {
			if (((writeBit & 0x08) == 0x08) ^ (PreferencesUtils.getBoolean("device_app") == true)) {
				if (PreferencesUtils.getBoolean("device_app")) {
					writeBit |= 0x08;
				} else {
					writeBit &= ~0x08;
				}
			}
		}
		model.setNotification(Notification.makeEnumSet(writeBit));

		return zoneAlarmRemove;
	}

	/**
	 * Copies the first goal record from the response into preferences. target_term is 0 unless
	 * both dates exist; distance is derived from the stored height and step goal only when both
	 * are present; each nullable goal field removes its key when it is null.
	 */
	final void writePrefGoal(WebResponseEntity webResponseEntity) {
		// 目標情報
		List<WorkGoalRecordEntity> workGoalRecordEntities = GetGoal
				.parseEntity(webResponseEntity);
		if (workGoalRecordEntities.size() > 0) {
			PreferencesUtils.setString("goal_weight",
					workGoalRecordEntities.get(0).getWeight());
			PreferencesUtils.setString("goal_fat",
					workGoalRecordEntities.get(0).getFat());
			PreferencesUtils.setLong("target_term", ((workGoalRecordEntities.get(0).getStartDate() != null) && (workGoalRecordEntities.get(0).getEndDate() != null)) ? GoalHelper.getTargetTerm(DateTimeConvertHelper.getDateFromOriginalFormat(workGoalRecordEntities.get(0).getStartDate()), DateTimeConvertHelper.getDateFromOriginalFormat(workGoalRecordEntities.get(0).getEndDate())) : 0L);

			if (PreferencesUtils.getString("height") != null
					&& workGoalRecordEntities.get(0).getStep() != null) {
				PreferencesUtils.setString(
						"distance",
						Double.toString(StepHelper.getDistance(
								PreferencesUtils.getString("height"),
								workGoalRecordEntities.get(0).getStep()).doubleValue()));
			}
			PreferencesUtils.setString("goal_period_start",
					workGoalRecordEntities.get(0).getStartDate());
			PreferencesUtils.setString("goal_period_end",
					workGoalRecordEntities.get(0).getEndDate());
			if (workGoalRecordEntities.get(0).getStep() != null) {
				PreferencesUtils.setLong("daily_step",
						workGoalRecordEntities.get(0).getStep());
			} else {
				PreferencesUtils.remove("daily_step");
			}
			if (workGoalRecordEntities.get(0).getZoneDuration() != null) {
				PreferencesUtils.setLong("zone_duration",
						workGoalRecordEntities.get(0).getZoneDuration());
			} else {
				PreferencesUtils.remove("zone_duration");
			}
			if (workGoalRecordEntities.get(0).getCalorieOut() != null) {

				PreferencesUtils.setLong("daily_carorie_out",
						workGoalRecordEntities.get(0).getCalorieOut());
			} else {
				PreferencesUtils.remove("daily_carorie_out");
			}
			if (workGoalRecordEntities.get(0).getCalorieIn() != null) {

				PreferencesUtils.setLong("daily_carorie_in",
						workGoalRecordEntities.get(0).getCalorieIn());
			} else {
				PreferencesUtils.remove("daily_carorie_in");
			}
			if (workGoalRecordEntities.get(0).getUpdatedAtTime() != null) {
				PreferencesUtils.setString("setting_target_update_at",
						workGoalRecordEntities.get(0).getUpdatedAtTime());
			} else {
				PreferencesUtils.remove("setting_target_update_at");
			}

		}
	}

	/**
	 * Converts the first server goal into device units. Calories are multiplied by 10 (250 becomes
	 * 2500), the inverse of updateServerGoal. The zone duration in seconds becomes an instant with
	 * the default zone's raw offset subtracted, so that read in that zone it shows the duration:
	 * 5400 s at UTC+9 reads 01:30:00. Dates are set only when present.
	 */
	final void writeGoalModel(List<WorkGoalRecordEntity> workGoalRecordModels,
			TargetModel model) {
		if (workGoalRecordModels.get(0).getCalorieOut() != null) {
			model.setCalorie(workGoalRecordModels.get(0).getCalorieOut().intValue() * 10);
		} else {
			model.setCalorie(0);
		}
		if (workGoalRecordModels.get(0).getStep() != null) {
			model.setStep(workGoalRecordModels.get(0).getStep().intValue());
		} else {
			model.setStep(0);
		}
		if (workGoalRecordModels.get(0).getZoneDuration() != null) {
			TimeZone tz = TimeZone.getDefault();
			model.setDuration(new SimpleTime(new Date(workGoalRecordModels
					.get(0).getZoneDuration().longValue() * 1000L - tz.getRawOffset())));
		} else {
			model.setDuration(new SimpleTime(0, 0, 0));
		}
		if (workGoalRecordModels.get(0).getWeight() != null) {
			model.setTargetWeight(Float.valueOf(workGoalRecordModels.get(0).getWeight()));
		} else {
			model.setTargetWeight(0.0F);
		}
		if (workGoalRecordModels.get(0).getStartDate() != null) {
			model.setTargetStartDate(new SimpleDate(workGoalRecordModels.get(0).getStartDate()));
		}
		if (workGoalRecordModels.get(0).getEndDate() != null) {
			model.setTargetEndDate(new SimpleDate(workGoalRecordModels.get(0).getEndDate()));
		}
	}

	/**
	 * Sends the device target to the server; calories are divided by 10 with long division, so
	 * 2505 becomes 250, and the duration is sent in seconds.
	 */
	final WebResponseEntity updateServerGoal(TargetModel model) {
		String target_start_date = model.getTargetStartDate().toString();
		String target_end_date = model.getTargetEndDate().toString();
		String target_weight = String.valueOf(model.getTargetWeight());
		// キロカロリーに変換
		Long target_calorie_out = model.getCalorie() / 10L;
		Long target_step = (long) model.getStep();
		Long target_zone_duration = model.getDuration().getSecondTime();

		return new WebPFGoal(self).updateData(false,null,
				target_start_date, target_end_date, target_weight, null, null,
				null, null, target_calorie_out, target_step,
				target_zone_duration, null);
	}

	/**
	 * Vibration is sent as "1" or "0", and the PS600 vibration string only when the model has one.
	 */
	final WebResponseEntity updateServerDeviceInfo(SystemSettingModel model) {
		String led = LED.getString(model.getLED());
		String vibration = (model.getVibration() ? "1" : "0");
		String vibrationPs600 = null;
		if (model.getVibrationForPS600() != null) {
			vibrationPs600 = Vibration.makeString(model.getVibrationForPS600());
		}
		String zone_alarm = ZoneAlarm.getString(model.getZoneAlarm());

		return new WebAppDevices(self).updateData(false,
				led, vibration, vibrationPs600, zone_alarm);
	}

	/**
	 * Updates account, then basic info, then weight, stopping at the first response that is null
	 * or not OK and returning it; when all succeed the weight response is returned.
	 */
	final WebResponseEntity updateServerBioInformation(BioInformationModel model) {

		WebResponseEntity updateAccount = this.updateAccount(model);

		WebResponseEntity updateBasicInfo = null;
		WebResponseEntity addWeight = null;

		if (updateAccount != null && updateAccount.isOk()) {
			updateBasicInfo = this.updateBasicInfo(model);
			if (updateBasicInfo != null && updateBasicInfo.isOk()) {
				addWeight = this.addWeight(model);
				return addWeight;
			} else {
				return updateBasicInfo;
			}
		} else {
			return updateAccount;
		}
	}

	/**
	 * Sex 1 is sent as gender "1" and any other value as "2". On success the account table is read
	 * back and gender and birth day are copied into preferences.
	 */
	private WebResponseEntity updateAccount(BioInformationModel model) {

		String gender = null;
		if (model.getSex() == 1) {
			gender = "1";
		} else {
			gender = "2";
		}
		String birth_day = model.getBirthday().toString();

		WebResponseEntity respons = new WebPfUsers(self).updateData(false,
				true, null, null, null, null, gender, birth_day, null, null);
		if (respons != null && respons.isOk()) {
			List<WorkAccountRecordEntity> entities = WorkAccountRecordModel
					.selectAll(Database.open(true));
			if (entities.size() > 0) {
				PreferencesUtils.setString("gender", entities.get(0).getSex());
				PreferencesUtils.setString("birth_day", entities.get(0)
						.getDateOfBirth());
			}
		}

		return respons;
	}

	/**
	 * The device height is a digit string with a point inserted after the third character, so 1705
	 * becomes "170.5"; the value must have at least three digits, or insert throws
	 * StringIndexOutOfBoundsException.
	 */
	private WebResponseEntity updateBasicInfo(BioInformationModel model) {

		String basic_height = null;
		StringBuilder builder = new StringBuilder();
		builder.append(model.getHeight());
		builder.insert(3, ".");
		basic_height = builder.toString();

		long physical_activity_level = CalorieHelper
				.convertActivityLevelDeviceToServer(model
						.getPhysicalAcitivityLevel());

		WebResponseEntity respons = new WebPFBasicInfo(self).updateData(false,
				true, basic_height, physical_activity_level);
		if (respons != null && respons.isOk()) {
			List<WorkBasicInfoRecordEntity> entities = WorkBasicInfoRecordModel
					.selectAll(Database.open(true));
			if (entities.size() > 0) {
				if (entities.get(0).getHeight() != null) {
					PreferencesUtils.setString("height", entities.get(0)
							.getHeight());
				}
				if (entities.get(0).getPhysicalActivityLevel() != null) {
					PreferencesUtils.setLong("activity_level", entities.get(0)
							.getPhysicalActivityLevel());
				}
			}
		}

		return respons;
	}

	private WebResponseEntity addWeight(BioInformationModel model) {

		String weight = null;

		String weightString = null;
		// A weight of 0 is sent as null. Values below 10000 get the point after two digits (6543
		// becomes "65.43"), and larger ones after three (10250 becomes "102.50").
		if (model.getWeight() != 0) {
			StringBuilder builder = new StringBuilder();
			builder.append(model.getWeight());
			if (model.getWeight() < 10000) {
				builder.insert(2, ".");
			} else {
				builder.insert(3, ".");
			}
			weightString = builder.toString();
		}

		weight = weightString;

		SimpleDate date = new SimpleDate(
				DateTimeConvertHelper.convertDeviceUpdateAt(model
						.getWeightLastUpdateAt()));

		WebResponseEntity respons = new WebPFWeightRecords(self).storeData(false,
				date.toString(), weight);
		if (respons != null && respons.isOk()) {
			List<WorkBodyWeightRecordEntity> entities = WorkBodyWeightRecordsModel
					.selectAll(Database.open(true));
			if (entities.size() > 0) {
				PreferencesUtils.setString("current_weight", entities.get(0)
						.getValue());
			}
		}
		return respons;
	}

	/**
	 * Last BLE step; the time model read here is not used. On success, background runs refresh the
	 * cache, progress is forced to 100 percent and completion is broadcast; on failure FAILED is
	 * broadcast. uploadRunning is cleared on both paths.
	 */
	final void timeSetting() {
		LogUtils.f(LogUtils.m() + ":時刻取得開始");
		measurement.bleBegin();
		new BleReader().read(callbackForwarder.create(new BleReader.TimeSettingCallback() {
			@Override
			public void onReadComplete(LocalError localError, DataClassId dataClassId, TimeSettingModel model) {
				measurement.bleEnd();
				LogUtils.f(LogUtils.m() + ":dataClassId=" + dataClassId + ":error=" + localError);
				if (localError.isSuccess()) {
					// A background run (param null) refreshes the cache before it completes.
					if (param == null) {
						cacheUpdate();
					}
					activeCount = totalCount;
					sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.SUCCESS, null, LocalError.ERROR_NONE);
				} else {
					isError = true;
					sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED, null, localError);
				}
				uploadRunning = false;
			}
		}));
	}

	/**
	 * Reloads today's data from the server into the cache database: pulse records, the daily pulse
	 * summary (up to 100), current event markers and sleep records keyed by end date. Each part is
	 * written only when its response is OK.
	 */
	final void cacheUpdate() {
		LogUtils.d(LogUtils.m() + ":キャッシュを更新");
		Date date = new Date();
		String pulseStartdateg = toDateString(date);
		String pulseEnddateg = toDateString(date);
		String order = ORDER_ASC;

		GetPulseResponseEntity pulseResponseEntity = new WebPFPulses(self).loadData(
				false,
				pulseStartdateg,
				pulseEnddateg,
				0,
				order);
		WebResponseEntity webResponseEntity = pulseResponseEntity.getWebResponseEntity();
		if (webResponseEntity != null && webResponseEntity.isOk()) {

			CachePulsesRecordsModel.insertOrUpdateDiff(cacheDatabase,
					pulseResponseEntity.getRecords(), pulseStartdateg, pulseEnddateg);

			ErrorCountHelper.increment(pulseResponseEntity.getRecords());
		}

		WebResponseEntity pulseSummaryResponseEntity = new WebPFPulsesDailySummary(self).loadData(
				false,
				pulseStartdateg,
				pulseEnddateg,
				100,
				0,
				order);
		if (pulseSummaryResponseEntity != null && pulseSummaryResponseEntity.isOk()) {
			CachePulsesSummaryRecordsModel.insertOrUpdateAll(cacheDatabase,
					GetPulseSummary.parseEntity(pulseSummaryResponseEntity));
		}

		WebResponseEntity eventMarkerResplonseEntity = new WebAppEventMarkers(self).loadData(
				false,
				true,
				pulseStartdateg,
				"current");
		if (eventMarkerResplonseEntity != null && eventMarkerResplonseEntity.isOk()){
			CacheEventMarkerRecordsModel.replaceAll(cacheDatabase,
					GetEventMarker.parseEntity(eventMarkerResplonseEntity));

		}

		// 睡眠
		GetSleepResponseEntity getSleepResponseEntity = new WebPFSleepRecords(self).loadData(
				false,false, "end_date", pulseStartdateg, pulseEnddateg, 0, order);
		if (getSleepResponseEntity.getWebResponseEntity() != null
				&& getSleepResponseEntity.getWebResponseEntity().isOk()) {

			// Deleting the day's web sleep rows and inserting the new ones share one transaction,
			// so a failure between them leaves the old rows in place.
			try {
				cacheDatabase.beginTransaction();
				CacheSleepRecordsModel.deleteWeb(cacheDatabase,pulseStartdateg, pulseEnddateg);
				CacheSleepRecordsModel.replaceAll(cacheDatabase,
						getSleepResponseEntity.getRecords());
				cacheDatabase.setTransactionSuccessful();

			} finally {
				cacheDatabase.endTransaction();
			}
		}

	}

	private String toDateString(Date date) {
		return DateTimeConvertHelper.getDbDateString(date);
	}

	BleWriteCompletionCallback callbackSetUploadFlagExerciseSummary = new BleWriteCompletionCallback() {
		@Override
		public void onComplete(LocalError localError, DataClassId dataClassId) {
			measurement.bleEnd();
			LogUtils.f("callbackSetUploadFlagExerciseSummary#" + LogUtils.m() + " error=" + localError);
			if (localError.isSuccess()) {
				uploadNextExercise(null, localError);
			} else {
				sendBroadcast(MeterData.UPLOAD_COMPLETE,
						MeterStatus.FAILED, null, localError);
				uploadRunning = false;
			}
		}
	};

	BleWriteCompletionCallback callbackSetUploadFlagSleepSummary = new BleWriteCompletionCallback() {
		@Override
		public void onComplete(LocalError localError, DataClassId dataClassId) {
			measurement.bleEnd();
			LogUtils.f("callbackSetUploadFlagSleepSummary#" + LogUtils.m() + " error=" + localError);
			if (localError.isSuccess()) {
				uploadNextSleep(null, localError);
			} else {
				sendBroadcast(MeterData.UPLOAD_COMPLETE, MeterStatus.FAILED,
						null, localError);
				uploadRunning = false;
			}
		}
	};

	/**
	 * Reports progress and outcome. A successful completion on a run without errors stores
	 * last_update, even for background runs. While a cancel is pending, UPLOAD_COMPLETE is turned
	 * into CANCEL. Messages with a null param are dropped unless they are CANCEL, so background
	 * runs report only cancels, and only those that get through re-enable background uploads.
	 */
	final void sendBroadcast(MeterData type, MeterStatus status, WebResponseEntity webResponseEntity, LocalError localError, String param) {
		// 同期成功時、最終同期日時を記憶
		// ただしエラーがあった場合は記憶しない
		if (!isError) {
			if (MeterData.UPLOAD_COMPLETE == type
					&& MeterStatus.SUCCESS == status) {
				Date date = new Date();
				PermanentPreferencesUtils.setString("last_update", new SimpleDate(date)
						.toString() + " " + new SimpleTime(date).toString());
			}
		}

		if (MeterData.UPLOAD_COMPLETE == type && cancelRequest) {
			type = MeterData.CANCEL;
			status = MeterStatus.SUCCESS;
			localError = LocalError.ERROR_NONE;
		}

		if (param == null && MeterData.CANCEL != type) {
			return;
		}

		Intent intent = new Intent();
		// Truncating percent: 130 of 261 gives 49. With both counts 0, as before the first index
		// callback of a fresh service, the double division gives NaN and the cast gives 0.
		int percent = (int) ((double) activeCount / totalCount * 100.0);
		LogUtils.f(LogUtils.m() + ":percent=" + percent
				+ ":activeCount=" + activeCount + ":totalCount=" + totalCount
				+ ":localError=" + localError + ":param=" + param);
		if (percent < lastPercent) {
			LogUtils.e(LogUtils.m() + "****%がおかしい！************:percent="
					+ percent + ":activeCount=" + activeCount + ":totalCount="
					+ totalCount + ":localError=" + localError);
		}
		lastPercent = percent;
		// サーバから返ってきたエラーを表示するようにする
		if ((localError == LocalError.ERROR_NONE)
				&& (webResponseEntity != null) && !webResponseEntity.isOk()) {
			localError = webResponseEntity.getLocalError();
		}
		intent.putExtra("UPLOAD", new UploadResponseEntity());

		// The last argument marks the message as an error when a completion is FAILED or the run
		// recorded any error.
		MeterGraphMessage meterGraphMessage = new MeterGraphMessage(type,
				status, null, percent, param, localError,
				(MeterData.UPLOAD_COMPLETE == type && (isError || status == MeterStatus.FAILED)));

		Global.getMessageQueue().offer(meterGraphMessage);
		intent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
		sendBroadcast(intent);

		// Only terminal messages that reach this point allow background uploads again after
		// uploadRequest disabled them.
		if (type == MeterData.CANCEL || type == MeterData.UPLOAD_COMPLETE) {
			enableBackgroundUpload = true;
		}

		if (MeterData.UPLOAD_COMPLETE == type) {
			LogUtils.d("BLE time = " + measurement.getBleTime()
					+ "ms");
		}
	}

	final void sendBroadcast(MeterData type, MeterStatus status, WebResponseEntity entity, LocalError localError) {
		// Uses the run's param field, so the same null filter applies.
		sendBroadcast(type, status, entity, localError, param);
	}

	// デバッグ時のみエラー内容を通知する
	void sendBroadcast(UploadServiceErrorMessage message) {
		// Error messages go out only in definite debug builds; otherwise they are dropped here.
		if (!Global.isDefiniteDebug()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("UPLOAD", new UploadResponseEntity());
		Global.getMessageQueue().offer(message);
		intent.setAction("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
		sendBroadcast(intent);
	}

	private static final String ORDER_DESC = "desc";

	private static final String ORDER_ASC = "asc";

	// バインド時に渡すBinder
	static class UploadServiceBinder extends Binder {
		/**
		 * Held so that onServiceConnected can get the instance directly from the binder.
		 */
		private final UploadService service;

		UploadServiceBinder(UploadService service) {
			this.service = service;
		}

		public UploadService getService() {
			return service;
		}
	}

}
