/*
 * Application subclass whose onCreate builds the process-wide singletons that the static getters
 * expose: application context, SaveState, crash logger, BLE binder and message queue. The getters
 * return null until onCreate has run, except getContext, which throws. onTerminate stops the BLE,
 * upload and location services. The nested SnsContainer keeps static state for sharing to social
 * networks.
 */
package com.epson.pulsenseview.global;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.epson.gps.common.app.BaseApplication;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.controller.BaseActivity;
import com.epson.pulsenseview.controller.IResultListener;
import com.epson.pulsenseview.exception.InvalidErrorException;
import com.epson.pulsenseview.helper.AndroidManifestHelper;
import com.epson.pulsenseview.helper.AndroidUiHelper;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

public class Global extends BaseApplication {
	/**
	 * Set when the class is initialized, so it records uptime in milliseconds at first class load,
	 * not at onCreate.
	 */
	private static long      startUptimeMillis = SystemClock.uptimeMillis();

	public static void setDeviceDataManagerServiceIntent(Intent intent) {
		deviceDataManagerServiceIntent = intent;
	}

	public static Intent getDeviceDataManagerServiceIntent() {
		return deviceDataManagerServiceIntent;
	}
	public static void setLocationServiceIntent(Intent intent) {
		locationServiceIntent = intent;
	}

	// 全アプリケーション共有
	private static SaveState saveState;
	public static SaveState getSaveState() {
		return saveState;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// アプリケーションContextを変数に保存
		context = getApplicationContext();

		// The context is stored just above because the version lookup below goes through
		// Global.getContext(), which throws InvalidErrorException while the context is null.
		LogUtils.i("------------------------------------------------------------------------------------");
		LogUtils.i("Application Start");

		// ログ出力更新処理
		LogUtils.i("App Version: " + AndroidManifestHelper.getResourceSettingTopVersionString());
		// Stores the current configuration's country in lower case, for example "JP" becomes "jp",
		// under the preference key original_country.
		String country = getResources().getConfiguration().locale.getCountry().toLowerCase();
		LogUtils.d("help check :onCreate() original_country = " + country);
		PreferencesUtils.setString("original_country", country);

		AndroidUiHelper.forceDefaultConfiguration(context);

		// Non Activityメンバを定義
		saveState = new SaveState();
		// The logger captures the previous default handler when it is constructed, and setHandler
		// then installs it; its logging also calls getContext, so this must follow the context
		// assignment.
		logger = new GlobalExceptionLogger();
		logger.setHandler();
		ble = new BleBinder(this);
		ble.startBleService();

		messageQueue = new AppMessageQueue();

		System.setProperty("http.keepAlive", "false");

		// Resets the shared SNS state; passing null to setScreenShot recycles any bitmap still
		// held.
		SnsContainer.setListener(null);
		SnsContainer.setScreenShot(null);
	}

	@Override
	public void onTerminate() {
		LogUtils.d(LogUtils.m());

		// Stops the BLE service started in onCreate, then the upload and location services.
		ble.stopBleService();

		UploadService.stop(this);
		ServiceUtils.stop(this, locationServiceIntent);
	}

	public static boolean isDebug() {
		return false;
	}

	public static boolean isDefiniteDebug() {
		// Returns true only when isDebug does, and isDebug returns false.
		if (isDebug() == true) {
			return true;
		}
		return false;
	}


	/** アプリケーションContext */
	private static Context                  context;

	/** アプリケーションContextの取得 */
	public static Context getContext() {
		// Throws InvalidErrorException until onCreate has stored the application context.
		if (context == null) {
			throw new InvalidErrorException();
		}
		return context;
	}

	private static Intent deviceDataManagerServiceIntent;

	private static Intent locationServiceIntent;

	/** ログ出力クラスファイル. */
	private static GlobalExceptionLogger logger;

	/** BLEクラスファイル. */
	private static BleBinder ble;

	private static AppMessageQueue messageQueue;

	/** BLEクラスファイルの取得. */
	public static BleBinder getBle() {
		return ble;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public static AppMessageQueue getMessageQueue() {
		return messageQueue;
	}

	public static long getStartUptimeMillis() {
		return startUptimeMillis;
	}

	/**
	 * Static holder for the data a share flow needs: result listener, open activities, message
	 * text, screenshot and coordinates, all kept across activities.
	 */
	public static class SnsContainer {
		private static boolean isCreated = false;

		private static IResultListener callback;

		private static List<BaseActivity> snsActivities;
		private static String tweetMessage;
		private static Bitmap screenShot;

		private static Double latitude;
		private static Double longitude;

		public static IResultListener getListener() {
			return callback;
		}

		public static void setListener(IResultListener activity) {
			SnsContainer.callback = activity;
		}

		public static Bitmap getScreenShot() {
			return screenShot;
		}

		public static void setTweetMessage(String message) {
			SnsContainer.tweetMessage = message;
		}

		public static void setSnsActivity(BaseActivity snsActivity) {
			// The list is created lazily, so callers never see null.
			if (snsActivities == null) {
				snsActivities = new ArrayList<>();
			}
			snsActivities.add(snsActivity);
		}

		public static List<BaseActivity> getSnsActivities() {
			if (snsActivities == null) {
				snsActivities = new ArrayList<>();
			}
			// Returns the live list, so callers that add or remove entries change the stored
			// state.
			return snsActivities;
		}

		public static String getTweetMessage() {
			if (tweetMessage == null) {
				// Default share text used until a message is set.
				return  " #PULSENSE #GoWellness ";
			}

			return tweetMessage;
		}

		public static void setScreenShot(Bitmap bitmap) {
			// Passing null recycles the previous bitmap before dropping it; passing a new bitmap
			// replaces the old one without recycling it.
			if (bitmap == null) {
				if (screenShot != null) {
					screenShot.recycle();
				}
			}

			SnsContainer.screenShot = bitmap;

		}

		public static Double getLatitude() {
			return latitude;
		}

		public static void setLatitude(Double latitude) {
			SnsContainer.latitude = latitude;
		}


		public static void setLongitude(Double longitude) {
			SnsContainer.longitude = longitude;
		}

		public static Double getLongitude() {
			return longitude;
		}

		public static String oneTimeKey = null;

		public static void setCreated(boolean created) {
			isCreated = created;
		}

		public static boolean isCreated() {
			return isCreated;
		}
	}
}
