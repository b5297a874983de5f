/*
 * Holds process-wide values in public static fields that any code may read and write directly,
 * with no synchronization.
 */
package com.epson.gps.common;

import com.epson.gps.common.app.AppContext;
import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.DownloadResult;
import com.epson.gps.common.download.UploadResult;

/**
 * 一時的なステータス値を保存する場所。アプリ終了時や端末の再起動でリセットされます。
 */
public final class AppState {

	/**
	 * Computed once during class initialization from the application's package name, so
	 * AppContext.applicationRef must hold the application before this class is first touched;
	 * otherwise initialization throws and the class cannot be used.
	 */
	public static final String downloadDirectory = "/sdcard/Download/" + AppContext.applicationRef.get().getPackageName() + "/";

	public static AuthResult sensorConfig = null;
	public static DownloadResult adState = null;
	public static boolean loggingEnabled = false;
	public static String deviceId = null;
	public static boolean sensorReady = false;
	public static boolean locationEnabled = false;
	public static boolean networkReady = false;
	public static int batteryLevel = -1;
	public static int selectedIndex = -1;
	public static String lastPageName = null;
	public static boolean debugMode = false;

	public static boolean isDebug() {
		return debugMode;
	}

	public static boolean firstRun = false;
	public static boolean offlineMode = false;
	public static byte[] pageBuffer = null;
	public static boolean splashShown = false;

	public static boolean isRecording = false;
	public static boolean isConnected = false;

	public static UploadResult gpsState = null;

	public static boolean isBusy = false;
	public static int pendingRequest = -1;
	public static long startTime = 0;
	public static long lastSyncTime = 0;

	/**
	 * The body is empty, so calling reset changes no field.
	 */
	public static void reset() {
	}

}
