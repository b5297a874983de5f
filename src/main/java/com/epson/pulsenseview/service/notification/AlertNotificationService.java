/*
 * Listens to posted status-bar notifications and to phone call state, and forwards mail, calendar
 * and call events to EmailNotification, ScheduleNotification and CallNotification, which share one
 * HandlerThread-backed Handler. Mail and calendar apps are recognised by package name, using sets
 * built from the apps that resolve a mailto SENDTO intent and a calendar INSERT intent.
 * requestPackageChanged rebuilds those sets by sending EXTRA_PACKAGE_LIST_CHANGED. Forwarding
 * stops once onNotificationNotSupported clears firmwareNotificationSupported, and resumes when
 * postFirmwareVersionChanged delivers EXTRA_FIRMWARE_VERSION_CHANGED. Both static helpers do
 * nothing unless the service is already running.
 */
package com.epson.pulsenseview.service.notification;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.CalendarContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.epson.pulsenseview.utility.LogUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Notificationを通知してくれるためのサービス
 */
public class AlertNotificationService extends NotificationListenerService implements IAlertNotification.INotificationNotSupported {
	/**
	 * Boolean extra keys read by onStartCommand; each request intent sets only one of them.
	 */
	private static final String EXTRA_FIRMWARE_VERSION_CHANGED = "EXTRA_FIRMWARE_VERSION_CHANGED";
	private static final String EXTRA_PACKAGE_LIST_CHANGED = "EXTRA_PACKAGE_LIST_CHANGED";

// 'CallNotification'クラスのインスタンス
	CallNotification callNotification = null;

// 'ScheduleNotification'クラスのインスタンス
	private ScheduleNotification scheduleNotification = null;

// 'EmailNotification'クラスのインスタンス
	private EmailNotification emailNotification = null;

	// 各Notificationの処理を別スレッドで実行する。
	private HandlerThread notificationThread;
	/**
	 * Bound to notificationThread's Looper and shared by all three notification objects.
	 */
	private Handler notificationHandler;
	
	// 対象となるメールパッケージセット
	private Set<String> mailPackageSet = new HashSet<String>();

	// 対象となるカレンダーパッケージセット
	private Set<String> calendarPackageSet = new HashSet<String>();


	/**
	 * Kept so that onDestroy can unregister the call-state listener.
	 */
	private TelephonyManager telephonyManager = null;

	/**
	 * Set when the phone rings and cleared when the call is answered; an idle state while it is
	 * still true is reported as a missed or rejected call.
	 */
	boolean calling = false;

	/**
	 * Cleared by onNotificationNotSupported and set again by the firmware-changed extra; while
	 * false, neither call states nor posted notifications are forwarded.
	 */
	boolean firmwareNotificationSupported = true;

// 電話着信のイベント通知を受け取るリスナーオブジェクト
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String phoneNumber) {

			// バージョンの問題からNotificationを受け取れない場合は通知を出さない。
			if(!firmwareNotificationSupported){
				return;
			}

			// Example: RINGING then IDLE reports a missed call, whereas RINGING, OFFHOOK, IDLE
			// reports nothing, because OFFHOOK clears calling.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// 待機・電話なし
				if(calling){
					LogUtils.d("不在着信/着信拒否");
					callNotification.onMisseeCall();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// 電話着信
				LogUtils.d("電話着信");
				callNotification.onIncomingCall();
				calling = true;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 通話(発信/両方とも)
				calling = false;
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d("onCreate");

		// 対象アプリ、パッケージセット生成
		makeMailPackageSet();
		makeCalendarPackageSet();
		
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Registers for call-state changes; onDestroy unregisters with LISTEN_NONE.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// インスタンス生成
		notificationThread = new HandlerThread("retryAlertNotifyThread");
		// The thread must be started before getLooper can return its Looper for the handler.
		notificationThread.start();
		notificationHandler = new Handler(notificationThread.getLooper());
		callNotification = new CallNotification(notificationHandler,this);
		scheduleNotification = new ScheduleNotification(notificationHandler,this);
		emailNotification = new EmailNotification(notificationHandler,this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d("onStartCommand");
		// The return value is always the superclass's. The extras are checked in order, and a
		// package-list change returns before the firmware flag is read, so an intent carrying both
		// only rebuilds the sets.
		int ret = super.onStartCommand(intent, flags, startId);
		if(intent != null){
			boolean isPackageListChanged = intent.getBooleanExtra(EXTRA_PACKAGE_LIST_CHANGED,false);
			if(isPackageListChanged){
				LogUtils.d("Extra = EXTRA_PACKAGE_LIST_CHANGED");
				// 対象アプリ、パッケージセット生成
				makeMailPackageSet();
				makeCalendarPackageSet();
				return ret;
			}

			boolean isFirmwareChanged = intent.getBooleanExtra(EXTRA_FIRMWARE_VERSION_CHANGED,false);
			if(isFirmwareChanged) {
				LogUtils.d("Extra = EXTRA_FIRMWARE_VERSION_CHANGED");
				firmwareNotificationSupported = true;
				return ret;
			}
		}

		return ret;
	}

	@Override
	public void onDestroy() {
		LogUtils.d("onDestroy");
		super.onDestroy();

		if (telephonyManager != null) {
			telephonyManager.listen(
					phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// Quits the shared Looper; messages still queued on notificationHandler are discarded.
		notificationThread.quit();
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		
		// バージョンの問題からNotificationを受け取れない場合は通知を出さない。
		if(!firmwareNotificationSupported){
			return;
		}
		// Mail is checked first, so a package in both sets is treated as mail. A mail notification
		// that fails emailNotification.isValidation is ignored, as are packages in neither set.
		if(AlertNotificationService.this.isMailApp(sbn.getPackageName())){
			if(!emailNotification.isValidation(sbn)){
				return;
			}
			LogUtils.d("メール着信");
			emailNotification.onEmail();
		}
		// カレンダー通知
		else if(AlertNotificationService.this.isCalendarApp(sbn.getPackageName())){
			LogUtils.d("リマインダー");
			scheduleNotification.onSchedule();
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}

	/**
	 * The apps that can handle a SENDTO intent with a mailto URI make up the mail-app list. The
	 * package query runs outside the lock; only the clear-and-refill is synchronized, so isMailApp
	 * never sees a partly rebuilt set.
	 */
	private void makeMailPackageSet(){
		LogUtils.d("makeMailPackageSet");
		PackageManager packageManager = getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:foo@example.com"));
		final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
		synchronized (mailPackageSet){
			mailPackageSet.clear();
			for (final ResolveInfo resolveInfo : resolveInfoList) {
				final ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
				LogUtils.d("pkg = " + applicationInfo.packageName);
				mailPackageSet.add(applicationInfo.packageName);
			}
		}
	}

	/**
	 * Same pattern, using the apps that handle ACTION_INSERT on
	 * CalendarContract.Events.CONTENT_URI.
	 */
	private void makeCalendarPackageSet(){
		LogUtils.d("makeCalendarPackageSet");
		PackageManager packageManager = getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
		synchronized (calendarPackageSet) {
			calendarPackageSet.clear();
			for (final ResolveInfo resolveInfo : resolveInfoList) {
				final ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
				LogUtils.d("pkg = " + applicationInfo.packageName);
				calendarPackageSet.add(applicationInfo.packageName);
			}
		}
	}

	private boolean isMailApp(String packageName){
		synchronized (mailPackageSet){
			return mailPackageSet.contains(packageName);
		}
	}
	private boolean isCalendarApp(String packageName){
		synchronized (calendarPackageSet){
			return calendarPackageSet.contains(packageName);
		}
	}

	@Override
	public void onNotificationNotSupported() {
		LogUtils.d("onNotificationNotSupported");

		// Once false, it stays false until an intent with EXTRA_FIRMWARE_VERSION_CHANGED arrives.
		firmwareNotificationSupported = false;

	}

	// パッケージ一覧の変更が起こったときに呼び出す。
	public static void requestPackageChanged(Context context){
		// Returning early here means this call never starts a stopped service; startService is
		// used only to deliver the extra to a running one.
		if(!isRunning(context)){
			return;
		}
		Intent intent = new Intent(context,AlertNotificationService.class);
		intent.putExtra(EXTRA_PACKAGE_LIST_CHANGED,true);
		context.startService(intent);
	}

	public static void postFirmwareVersionChanged(Context context){
		if(!isRunning(context)){
			return;
		}
		Intent intent = new Intent(context,AlertNotificationService.class);
		intent.putExtra(EXTRA_FIRMWARE_VERSION_CHANGED,true);
		context.startService(intent);
	}

	public static void start(Context context){
	}
	// Service状態確認用
	public static boolean isRunning(Context context){
		ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans the running services, with Integer.MAX_VALUE as the limit, for one whose class
		// name matches this class.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for(ActivityManager.RunningServiceInfo info : services){
			if(AlertNotificationService.class.getName().equals(info.service.getClassName())){
				return true;
			}
		}
		return false;
	}
}
