/*
 * A bound Android service that requests low-power fused location updates through a GoogleApiClient
 * and uploads each fix as an ADD_LOCATION web request. onCreate builds the client and calls start,
 * which connects unless the client is already connected or connecting; onConnected then registers
 * this service as the LocationListener. Each fix reaches onLocationChanged, which hands it to
 * sendData on a new thread. sendData stores the coordinates in Global.SnsContainer, skips the
 * upload for USA or Canada or when there is no refresh token, and otherwise posts the shared
 * locationItem. The item is saved to the database when the response is missing or not OK, except
 * for a 400 on ADD_LOCATION; onDestroy calls stop to remove updates and disconnect.
 */
package com.epson.pulsenseview.service.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.epson.pulsenseview.constant.EpsonWebRequestCode;
import com.epson.pulsenseview.entity.webrequest.WebRequestEntity;
import com.epson.pulsenseview.entity.webresponse.LocationRecordEntity;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.EnvironmentPreferenceHelper;
import com.epson.pulsenseview.helper.WebRequestAgent;
import com.epson.pulsenseview.model.helper.UserDefault;
import com.epson.pulsenseview.model.sqlite.Database;
import com.epson.pulsenseview.model.sqlite.SaveLocationRecordsModel;
import com.epson.pulsenseview.utility.FileUtils;
import com.epson.pulsenseview.utility.LogUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	/**
	 * Alias for this, used inside the anonymous Runnable, where this would name the Runnable
	 * rather than the service.
	 */
	LocationService self = this; 
	GoogleApiClient mLocClient = null;
	/**
	 * Set true by onConnected and cleared by start and stop; onConnectionSuspended rebuilds the
	 * client only while it is true.
	 */
	private boolean mReconnect = false;
	/**
	 * Millisecond-precision timestamp format for the lines that writeDebugLog appends.
	 */
	private static SimpleDateFormat sdf =
			new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss.SSS", Locale.US);
	/**
	 * A single entity reused for every upload; sendData overwrites its latitude, longitude and
	 * arrival time before each request.
	 */
	private LocationRecordEntity locationItem = new LocationRecordEntity();
	/**
	 * Time of the latest fix handled by sendData; onCreate seeds it with the creation time.
	 */
	private Calendar arrivalAt;

	private Calendar departFrom = null;

	/**
	 * LocationService と Activity の交信ようクラス構造
	 */
	public static class LocationServiceBinder extends Binder {
		private final LocationService service;
		public LocationServiceBinder(LocationService service) {
			this.service = service;
		}
		public LocationService getService() {
			return this.service;
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d(LogUtils.m() + ":flags:" + flags + ":startId:" + startId);
		// Returns the default start mode from Service; flags and startId are only logged.
		return super.onStartCommand(intent, flags, startId);
	}


	/**
	 * Formats a coordinate with six decimals, e.g. 139.7 gives "139.700000"; the fixed locale
	 * keeps a period as the decimal separator.
	 */
	static public String getLatLonString(double coordinate) {
		return String.format(Locale.JAPANESE, "%.6f", coordinate);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		LogUtils.d(LogUtils.m() + ":" + arg0.getAction());
		// Each bind gets a new binder wrapping this same instance.
		return new LocationServiceBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d(LogUtils.m() + ":");
		// 取得先の設定を行う
		mLocClient = new GoogleApiClient.Builder(getApplicationContext())
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		arrivalAt = Calendar.getInstance(TimeZone.getDefault());
		LogUtils.d(toTimeString(arrivalAt));
		// Only begins connecting; location updates are requested later, in onConnected.
		start();
	}

	@Override
	public void onDestroy() {
		LogUtils.d(LogUtils.m() + ":");
		super.onDestroy();
		stop();

	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.d(LogUtils.m() + ":");
		return super.onUnbind(intent);
	}


	@Override
	public void onLocationChanged(Location location) {

		LogUtils.d(LogUtils.m() + ":" + location.getProvider() + ":Latitude:" +
				location.getLatitude() + ":Longitude:" + location.getLongitude());

		// 通信処理は別スレッドで実行する
		final Location loc = location;
		// One thread is created per fix; loc is the final variable that the anonymous Runnable
		// captures.
		Thread sendLocation = new Thread(new Runnable() {
			public void run() {
				sendData(loc);
			}
		});
		sendLocation.start();

		LogUtils.d(LogUtils.m() + " end");
	}

	/**
	 * Runs on a worker thread. The SnsContainer coordinates are updated for every fix, even when
	 * the upload is skipped afterwards. Otherwise the fix is formatted with getLatLonString,
	 * stamped through toTimeString, serialized with Gson and sent with the current access token.
	 */
	final void sendData(Location location) {
		Global.SnsContainer.setLatitude(location.getLatitude());
		Global.SnsContainer.setLongitude(location.getLongitude());
		LogUtils.d(LogUtils.m() + ":" + EnvironmentPreferenceHelper.getCountry());
		if (EnvironmentPreferenceHelper.getCountry() == EnvironmentPreferenceHelper.CountryType.USA
				|| EnvironmentPreferenceHelper.getCountry() == EnvironmentPreferenceHelper.CountryType.CANADA) {
			return;
		}
		if (UserDefault.getRefreshToken() == null) {
			return;
		}
		locationItem.setLatitude(getLatLonString(location.getLatitude()));
		locationItem.setLongitude(getLatLonString(location.getLongitude()));
		arrivalAt = Calendar.getInstance(TimeZone.getDefault());
		String arrival = toTimeString(arrivalAt);
		locationItem.setArrival_at(arrival);

		Gson gson = new Gson();
		WebRequestEntity request = new WebRequestEntity();
		request.setEpsonWebRequestCode(EpsonWebRequestCode.ADD_LOCATION);
		request.setJsonBody(gson.toJson(locationItem));
		request.setAccessToken(UserDefault.getAccessToken());
		WebResponseEntity response = WebRequestAgent.sendRequestThread(this, request, true);
		Database database = Database.open(false);
		// Three outcomes: success writes a debug line, a 400 for ADD_LOCATION drops the record,
		// and anything else, including a null response, stores locationItem in the database.
		if (response != null && response.isOk()) {
			writeDebugLog(locationItem.getArrival_at(),
					locationItem.getLatitude(),locationItem.getLongitude());
		} else if (response != null && response.isBadRequestrError()
				&& response.getEpsonWebRequestCode() == EpsonWebRequestCode.ADD_LOCATION) {
			// 400エラーの場合は再試行しないため、DBで保存する処理を行わない
		} else {
			// Both the platform and the SQLCipher SQLiteException are caught, so a failed insert
			// only prints a stack trace and the fix is not kept.
			try {
				SaveLocationRecordsModel.insertOne(database, locationItem);
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (net.sqlcipher.database.SQLiteException e) {
				e.printStackTrace();
			}
		}
		LogUtils.d(LogUtils.m() + " end");
	}

	/**
	 * Implementation of GoogleApiClient.OnConnectionFailedListener
	 */
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		// A failed connection is only logged; nothing here retries it.
		LogUtils.d(LogUtils.m()
				+ "::getErrorCode()=" + arg0.getErrorCode());
	}

	/**
	 * Implementation of
	 * GoogleApiClient.ConnectionCallbacks
	 */
	@Override
	public void onConnected(Bundle arg0) {
		LogUtils.d(LogUtils.m() + ":");
		// Records that a connection succeeded, so a later suspension triggers a rebuild.
		mReconnect = true;

		// 取得条件の設定
		LocationRequest request = LocationRequest.create();
		// Low-power priority with a 2000 m minimum displacement, and both intervals at 10 * 60 *
		// 1000 = 600000 ms; a fix is delivered at most about every 10 minutes and only after
		// moving 2 km.
		request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
		request.setSmallestDisplacement(2000); // 2km間隔(メートル単位
		request.setFastestInterval(10 * 60 * 1000);
		request.setInterval(10 * 60 * 1000);
		// 取得先の登録
		LocationServices.FusedLocationApi.requestLocationUpdates(mLocClient, request, self);
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		LogUtils.d(LogUtils.m() + "::arg0=" + arg0);
		// Rebuilds only after a prior successful connection. The Handler uses the calling thread's
		// Looper, so the runnable runs on that thread.
		if (mReconnect) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					// 再接続
					mLocClient.disconnect();
					mLocClient = null;
					// A fresh client with the same API and callbacks replaces the old one; start
					// then connects it and clears mReconnect until onConnected sets it again.
					mLocClient = new GoogleApiClient.Builder(self.getApplicationContext())
							.addApi(LocationServices.API)
							.addConnectionCallbacks(self)
							.addOnConnectionFailedListener(self)
							.build();
					start();
				}
			});
		}
	}

	/**
	 * The GPS and network provider states are read only for logging and do not gate the connect.
	 * Connecting clears mReconnect, so a suspension before onConnected does not rebuild the
	 * client.
	 */
	final void start() {

		LogUtils.d(LogUtils.m() + ":" + mLocClient.isConnected());

		boolean gpsEnabled = false;
		boolean wifiEnabled = false;
		LocationManager manager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		wifiEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		LogUtils.d("gpsEnabled:" + gpsEnabled);
		LogUtils.d("wifiEnabled:" + wifiEnabled);

		// ロケーションクライアントに接続中または接続済みの場合リクエストは送信しない
		if (mLocClient.isConnected() || mLocClient.isConnecting()) {
			return;
		}
		mReconnect = false;
		mLocClient.connect();
	}

	private void stop() {
		LogUtils.d(LogUtils.m() + ":");
		mReconnect = false;
		// Removing updates is guarded by isConnected, while disconnect is called either way.
		if (mLocClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mLocClient, this);
		}
		mLocClient.disconnect();
	}

	/**
	 * Formats the time as "yyyy-MM-ddTHH:mm:ss±hhmm" using the default zone. The offset is the raw
	 * offset plus DST, in hours and minutes. Example: raw +9h with no DST gives
	 * "2015-03-01T08:05:09+0900"; raw -5h plus 1h DST gives "-0400".
	 */
	private String toTimeString(Calendar calendar) {
		TimeZone timeZone = TimeZone.getDefault();
		int offset_m_daylight = 0;
		// Offsets are converted from milliseconds to minutes. DST savings are added only when the
		// calendar's instant falls in daylight time for the default zone, the same zone the
		// calendars here are created with.
		int offset_m_raw = timeZone.getRawOffset() / (1000 * 60);
		if(timeZone.inDaylightTime(calendar.getTime())){
			offset_m_daylight = timeZone.getDSTSavings() / (1000 * 60);
		}
		// Half-hour zones also work: raw +5:30 is 330 minutes, giving 330 / 60 = 5 and 330 % 60 =
		// 30, so "+0530".
		return String.format(Locale.JAPANESE,
				"%04d-%02d-%02dT%02d:%02d:%02d%s%02d%02d",
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND),
				((offset_m_raw + offset_m_daylight) < 0 ? "-" : "+"),
				Math.abs(offset_m_raw + offset_m_daylight) / 60,
				Math.abs(offset_m_raw + offset_m_daylight) % 60);
	}

	/**
	 * Only when Global.isDebug() is true, appends "[now] arrival lat,lon" to PULSENSE_GEO.txt
	 * through FileUtils.append.
	 */
	public static void writeDebugLog(String arrival, String lat, String lon) {
		if (Global.isDebug() == true) {
			String line = String.format(Locale.US, "[%s] %s %s,%s",
					sdf.format(new Date()), arrival, lat, lon);
			FileUtils.append("PULSENSE_GEO.txt", line);
		}
	}

}
