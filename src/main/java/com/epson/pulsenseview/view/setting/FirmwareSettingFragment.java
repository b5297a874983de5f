/*
 * Runs the wristband firmware-update screen: on creation it asks the host activity to refresh the
 * device's firmware version, and when that completes it fetches the server's firmware list and
 * shows whether a newer version exists. Pressing OK re-reads the version over BLE, then hands the
 * update to FirmwareUpdateApp, whose progress callback moves the phase and progress fields that
 * updateViews draws. A successful upload opens a progress dialog and a two-minute UnlockTimer;
 * when it fires, timerExec launches the restart or completion activity, or defers that to onResume
 * through nextActivity. currentVersion, serverVersion and timer are static, so they are shared by
 * every instance of this fragment.
 */
package com.epson.pulsenseview.view.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.application.firmwareupdate.FirmwareUpdateApp;
import com.epson.pulsenseview.application.meter.MeterGraphApp;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleBinder;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.model.FirmwareInformationModel;
import com.epson.pulsenseview.constant.FirmwareUpdatePhase;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.FirmwareUpdateCompleteActivity;
import com.epson.pulsenseview.controller.FirmwareUpdateRestartActivity;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.controller.ISettingController;
import com.epson.pulsenseview.exception.BadLogicException;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.helper.FirmwareListParser;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.helper.RebootConfirmHelper;
import com.epson.pulsenseview.helper.SettingAnimationHelper;
import com.epson.pulsenseview.service.notification.AlertNotificationService;
import com.epson.pulsenseview.service.upload.UploadService;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.PreferencesUtils;
import com.epson.pulsenseview.utility.VersionUtils;
import com.epson.pulsenseview.view.BaseFragment;
import com.epson.pulsenseview.view.dialog.BleEnablingDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.ConfirmAlertDialog;
import com.epson.pulsenseview.view.dialog.FirmwareUpdateProgressDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ファームアップデート 画面
 *
 */
public class FirmwareSettingFragment extends BaseFragment implements IHardKeyListener, ISettingController {

    /**
     * 現在のバージョン
     */
	static String currentVersion;
    /**
     * 最新のバージョン
     */
	static String serverVersion;
    /**
     * ファームアップデートのタイマー
     */
    static UnlockTimer timer;

	/**
	 * Equals Global.isDebug(), so in isNewVersion any debug build reports a newer version once
	 * both versions and the firmware info are known.
	 */
	private static final Boolean NEVER_NEW_VERSION = Global.isDebug();

	/**
	 * Milliseconds from opening the post-update progress dialog until timerExec runs; onResume
	 * also measures elapsed wall-clock time against it.
	 */
	private static final long CLOSE_TIME = 120 * 1000; // 2min

	/**
	 * Boundary version for the UPLOAD_COMPLETE check: crossing it from below on a PS-500 or PS-100
	 * flags a security change and drops the pairing.
	 */
	private static final String NON_SEC_VER = "01.03";

	private static final boolean UNIT_TEST = false;

	AQuery aQuery;

	/**
	 * Server firmware entry from the list callback; null when the list holds no entry, which keeps
	 * isNewVersion false and the OK button disabled.
	 */
	FirmwareUpdateApp firmwareUpdateApp;
	FirmwareListParser.FirmwareInfo firmwareInfo;
	/**
	 * Bytes completed as last reported by the update callback; the progress bar's maximum is the
	 * firmware size, so the two share a unit.
	 */
	int progress = 0;

	/**
	 * Guards cancelDialog, which the error, complete and cancel dialog paths each dismiss, clear
	 * or create.
	 */
	final Object lock = new Object();
	ConfirmAlertDialog cancelDialog;

	/**
	 * Last path segment of the firmware location, shown only in definite-debug builds.
	 */
	String fileName;
	/**
	 * True while the device version is being re-read over BLE before an update, which keeps the OK
	 * button disabled.
	 */
	boolean isFinalCheckCurrentVersion = false;
	/**
	 * Wall-clock time at which the post-update timer started; isStarted stays true until timerExec
	 * runs.
	 */
	long startTime = 0;
	boolean isStarted = false;
	/**
	 * Activity to launch on the next onResume when the timer fired while the fragment was not
	 * resumed; the start methods reset it to null.
	 */
	NextActivity nextActivity = null;
	UpdatePhase phase = UpdatePhase.IDLE;

	BleBinder ble = Global.getBle();
	/**
	 * Captured once at construction and used in every device-specific string on this screen.
	 */
	String mDeviceName = Global.getBle().getConnectingDeviceName();

	enum NextActivity {
		COMPLETE,
		RESTART,
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtils.d(LogUtils.m());

		View view = inflater.inflate(R.layout.fragment_firmware_setting, container, false);

        // Created before the restore check because onDestroy always calls cancelFirmwareUpdate,
        // which uses this object.
        firmwareUpdateApp = new FirmwareUpdateApp(getActivity());
        if(savedInstanceState != null){
            view.setVisibility(View.INVISIBLE);
            close();
            return view;
        }
		aQuery = new AQuery(getActivity(), view);
		// AQuery binds these handlers by method name through reflection, so they must stay public
		// with these exact names and a single View parameter.
		aQuery.id(R.id.button_back).clicked(this, "onButtonBackClicked");
		aQuery.id(R.id.button_ok).clicked(this, "onButtonOkClicked");
		aQuery.id(R.id.button_cancel).clicked(this, "onButtonCancelClicked");
		aQuery.id(R.id.text_firmware_new_features).clicked(this, "onTextFirmwareNewFeaturesClicked");
		// Debug builds also get the hidden downgrade gesture.
		if (Global.isDebug()) {
			new DebugDowngradeMode().setup();
		}

		aQuery.id(R.id.text_current_devicename).getTextView().setText(getString(R.string.firm_sub_title, mDeviceName));

		TextView tv = aQuery.id(R.id.text_firmware_new_features).getTextView();
        // Shrinks the link text by 10% per pass until it fits in 80% of the display width; e.g.
        // 40px text measuring 500px in 400px of space shrinks to 36, 32.4 and then 29.16px (about
        // 365px wide). The 1px floor ends the loop when the text can never fit.
        float space = SettingAnimationHelper.getDisplayWidth(tv)*0.8f;
        float fontsize;

		while(space < tv.getPaint().measureText(tv.getText().toString())) {
            fontsize = tv.getTextSize();
            if(fontsize < 1) break;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize * 0.9f);
        }

		// With both versions still null this hides the version texts; the network progress opened
		// next is closed later by an error path or by the upload-cancel callback.
		updateViews();
		DialogHelper.openNetworkProgress(getActivity());
		requestCurrentVersion();

		return view;
	}

	@Override
	public void onDestroy(){
		// Stops the upload-cancel polling thread so its callback no longer fires, then cancels any
		// update request still running.
		uploadCancelTask.destroy();
		cancelFirmwareUpdate();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The post-update timer runs on wall-clock time, so on every return to the screen the
		// remaining wait is recomputed instead of trusting the old Timer.
		if(isStarted) {
			long diffTime;
			long now = getNow();
			diffTime = now - startTime;
			LogUtils.d("time check : onResume now=" + now + ",startTime=" + startTime + ",diffTime=" + diffTime);
			// Fires at once if the full two minutes have already passed.
			if (now >= startTime + CLOSE_TIME) {
				// タイムアップ
				LogUtils.d(LogUtils.m() + ": time reached. : now(" + now + ") >= startTime(" + startTime + ") + CLOSE_TIME(" + CLOSE_TIME + ")");
				timerExec();
			} else if (now <= startTime) {
				// 時刻が過去に戻された
				LogUtils.d(LogUtils.m() + ": time changed. : set past time : now(" + now + ") <= startTime(" + startTime + ")");
				// A clock set back before startTime would stretch the wait, so it also fires at
				// once.
				timerExec();
			} else {
				// Remaining seconds, e.g. startTime 1,000,000 and now 1,050,000 give (1,120,000 -
				// 1,050,000) / 1000 = 70; any value outside 0 to 120 is forced to 0.
				int countDownInSec = (int) ((startTime + CLOSE_TIME) - now) / 1000;
				if (countDownInSec < 0 || countDownInSec > CLOSE_TIME / 1000) {   // 怪しいデータ
					countDownInSec = 0;
				}
				LogUtils.d(LogUtils.m() + ": time changed. : CountDownInSec=" + countDownInSec);
				Dialog dialog = DialogHelper.getFirmupdatekAlert();
				if (dialog != null && dialog instanceof FirmwareUpdateProgressDialog) {
					// The progress dialog may adjust the countdown, and its returned value is what
					// the new timer uses.
					countDownInSec = ((FirmwareUpdateProgressDialog) dialog).refreshCountDownTime(countDownInSec);
				}
				LogUtils.d(LogUtils.m() + ": time changed(fix). timer reset. : CountDownInSec=" + countDownInSec);
				// The old timer is cancelled before a new one is scheduled, so only one timerExec
				// is pending.
				timer.cancel();
				timer = new UnlockTimer(this, countDownInSec * 1000);
				timer.schedule();
			}
		}

		// Launches an activity that timerExec deferred because the fragment was paused.
		if(nextActivity != null) {
			if (nextActivity == NextActivity.RESTART) {
				startFirmwareUpdateRestartActivity();
			} else if (nextActivity == NextActivity.COMPLETE) {
				startFirmwareUpdateCompleteActivity();
			}
		}
	}

	/**
	 * Results may arrive off the main thread, so all state and view changes go through
	 * runMainThread.
	 */
	private FirmwareUpdateApp.IFirmwareListCallback firmwareListCallback = new FirmwareUpdateApp.IFirmwareListCallback() {
		@Override
		public void onFirmwareListGet(final LocalError error, final FirmwareListParser.FirmwareInfo firmwareInfo) {
			LogUtils.d(LogUtils.m()+" error = "+error+" firmwareInfo = "+firmwareInfo);
			runMainThread(new Runnable() {
				@Override
				public void run() {
					if (error == LocalError.ERROR_NONE) {
						if (firmwareInfo != null) {
							FirmwareSettingFragment.this.firmwareInfo = firmwareInfo;
							FirmwareSettingFragment.serverVersion = firmwareInfo.getVersion();
							// Keeps the text after the last '/', e.g. "a/b/fw.bin" gives "fw.bin";
							// a location of "/" splits into an empty array and leaves fileName
							// null.
							String[] paths = firmwareInfo.getLocation().split("/");
							if (paths.length > 0) {
								fileName = paths[paths.length - 1];
							} else {
								fileName = null;
							}
						}else {
							FirmwareSettingFragment.this.firmwareInfo = null;
							// With no list entry the server version mirrors the current one, so
							// the screen reports that no update exists.
							FirmwareSettingFragment.serverVersion = currentVersion;
							fileName = null;
						}
		                updateViews();
						// init clears any earlier destroy flag, so the same task can run again
						// after a repeated list fetch.
						uploadCancelTask.init();

						// The network progress opened in onCreateView stays up until this thread
						// sees meter uploads stop and its callback closes it.
						new Thread(uploadCancelTask).start();
					}else{
						// Every list failure closes the progress and opens a page-closing error,
						// with the HTTP class mapped to its list-download error.
						DialogHelper.closeNetworkProgress2();

						switch(error) {
						case WEB_COMMUNICATION_HTTP_1XX:
							FirmwareSettingFragment.this.openErrorDialog(LocalError.WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_HTTP_100, true);
							break;
						case WEB_COMMUNICATION_HTTP_4XX:
							FirmwareSettingFragment.this.openErrorDialog(LocalError.WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_HTTP_400, true);
							break;
						case WEB_COMMUNICATION_HTTP_5XX:
						case WEB_COMMUNICATION_HTTP_503:
							FirmwareSettingFragment.this.openErrorDialog(LocalError.WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_HTTP_500, true);
							break;
						default:
							FirmwareSettingFragment.this.openErrorDialog(LocalError.WEB_FIRMUPDATE_LIST_DOWNLOAD_FAIL_UNKNOWN, true);
							break;
						}
					}
				}
			});
		}
	};

	/**
	 * Closes the network progress once meter uploads have stopped, switching to the main thread
	 * first because the task runs on its own thread.
	 */
	private UploadCancelTask.IUploadCanceledCallback uploadCanceledCallback = new UploadCancelTask.IUploadCanceledCallback() {
		@Override
		public void onUploadCanceled() {
			runMainThread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.closeNetworkProgress2();
				}
			});
		}
	};

	UploadCancelTask uploadCancelTask = new UploadCancelTask(uploadCanceledCallback);

	/**
	 * Disables summary-ready on the upload service, cancels meter-graph requests, then polls every
	 * 100 ms until uploading stops or destroy() is called; the callback fires only if it was not
	 * destroyed. close() re-enables summary-ready.
	 */
	static class UploadCancelTask implements Runnable {

		interface IUploadCanceledCallback {
			void onUploadCanceled();
		}

		private IUploadCanceledCallback callback;
		private boolean destroy = false;

		public UploadCancelTask(IUploadCanceledCallback callback) {
			this.callback = callback;

			init();
		}

		public void init() {
			destroy = false;
		}
		@Override
		public void run() {
			LogUtils.d(LogUtils.m());


			MeterGraphApp meterGraphApp = new MeterGraphApp(Global.getContext());

			if(UploadService.getUploadService() != null)
				UploadService.getUploadService().setEnableSummaryReady(false);

			meterGraphApp.cancelRequest();

			// destroy() set during the wait ends the loop and also suppresses the callback below.
			while(!destroy && meterGraphApp.isUploading()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(callback != null && !destroy) {
				callback.onUploadCanceled();
			}
		}

		public void destroy() {
			destroy = true;
		}


	}

	/**
	 * Both outcomes release the click lock taken by the OK button; the update starts only when BLE
	 * has been enabled.
	 */
	private BleEnablingDialog.IBleEnablingListener bleEnablingCallback = new BleEnablingDialog.IBleEnablingListener() {
		@Override
		public void onBleEnabling(String deviceName) {
			OnClickStopper.unlock();
			startFirmwareUpdate();
		}

		@Override
		public void onBleEnablingCancel(String deviceName) {
			OnClickStopper.unlock();
		}
	};

	FirmwareUpdateApp.IFirmwareUpdateCallback firmwareUpdateCallback = new FirmwareUpdateApp.IFirmwareUpdateCallback() {

		@Override
		public void onFirmwareUpdateProgress(FirmwareUpdatePhase progressPhase, int completedSize, LocalError error) {
			LogUtils.f("IFirmwareUpdateCallback#onFirmwareUpdateProgress phase = "+progressPhase+" completedSize = "+completedSize+" error = "+error);

			// After a cancel, late download or upload reports are dropped so they cannot overwrite
			// the canceling state shown on screen.
			if(phase == UpdatePhase.CANCEL) {
				switch (progressPhase) {
				case DOWNLOADING:
				case DOWNLOAD_COMPLETE:
				case UPLOADING:
				case UPLOAD_COMPLETE:
					return;
				}
			}

			// クリックロックを解除するか
			boolean lock = false;
			switch (progressPhase) {
			// Only a failed check changes state: no newer version returns to IDLE, and any other
			// error marks the update FAILED.
			case CHECK_WRIST_VERSION:
				progress = 0;
				if (error != LocalError.ERROR_NONE) {
					lock = true;
					if(error == LocalError.FIRMUPDATE_NO_NEWER_VERSIONS) {
						phase = UpdatePhase.IDLE;
					}else{
						phase = UpdatePhase.FAILED;
					}
					openErrorDialog(error, false);
				}
				break;
			case DOWNLOAD_START:
				// Falls through to DOWNLOADING on purpose; the click lock is released only at the
				// start, at completion or on error, not on each progress report.
				lock = true;
			case DOWNLOADING:
			case DOWNLOAD_COMPLETE:
				phase = UpdatePhase.DOWNLOAD;
				progress = completedSize;
				if (error != LocalError.ERROR_NONE) {
					phase = UpdatePhase.FAILED;
					lock = true;
					switch (error) {
					case WEB_COMMUNICATION_HTTP_1XX:
						openErrorDialog(LocalError.WEB_FIRMUPDATE_DOWNLOAD_FAIL_HTTP_100, false);
						break;
					case WEB_COMMUNICATION_HTTP_4XX:
						openErrorDialog(LocalError.WEB_FIRMUPDATE_DOWNLOAD_FAIL_HTTP_400, false);
						break;
					case WEB_COMMUNICATION_HTTP_5XX:
					case WEB_COMMUNICATION_HTTP_503:
						openErrorDialog(LocalError.WEB_FIRMUPDATE_DOWNLOAD_FAIL_HTTP_500, false);
						break;
					default:
						openErrorDialog(LocalError.WEB_FIRMUPDATE_DOWNLOAD_FAIL_UNKNOWN, false);
						break;
					}
				}
				break;
			case UPLOAD_START:
				// Falls through to UPLOADING in the same way as DOWNLOAD_START.
				lock = true;
			case UPLOADING:
				phase = UpdatePhase.TRANSFER;
				progress = completedSize;
				if (error != LocalError.ERROR_NONE) {
					phase = UpdatePhase.FAILED;
					lock = true;
					openErrorDialog(error, false);
				}
				break;
			case CANCEL:
				// Releases the click lock the cancel confirmation left held; an error during
				// cancel turns the phase into FAILED instead.
				lock = true;
				phase = UpdatePhase.CANCEL;
				progress = 0;
				if (error != LocalError.ERROR_NONE) {
					phase = UpdatePhase.FAILED;
					openErrorDialog(error, false);
				}
				break;
			case UPLOAD_COMPLETE:
				lock = true;
				phase = UpdatePhase.COMPLETED;
				progress = completedSize;
				if (error != LocalError.ERROR_NONE) {
					phase = UpdatePhase.FAILED;
					openErrorDialog(error, false);
				} else {
					// Compares the first word of the pairing name; e.g. current "01.02" and server
					// "01.03" on a PS-500 qualify, because the current version is below
					// NON_SEC_VER (-1) and the server version is not.
					String deviceName = ble.getPairingDeviceName().split(" ")[0];
					if((deviceName.equals("PS-500") || deviceName.equals("PS-100")) &&
							-1 == VersionUtils.compareToFloat(currentVersion, NON_SEC_VER) &&
							0 <= VersionUtils.compareToFloat(serverVersion, NON_SEC_VER)) {
						// Marks the security change that timerExec later reads to choose the
						// restart activity, and drops the stored pairing and these debug counters.
						RebootConfirmHelper.securityChanged();
						RebootConfirmHelper.setDeviceUuid(ble.getPairingDeviceUuid());
						RebootConfirmHelper.setDeviceName(ble.getPairingDeviceName());
						ble.releasePairingInfo();
						PreferencesUtils.remove("debug_error_count_ucount_nsent_data_count_date");
						PreferencesUtils.remove("debug_error_count_unsent_device_data_count");
						PreferencesUtils.remove("debug_error_count_unsent_db_data_count");
					}
					FirmwareUpdateApp.deleteNewIconCheckFactor();
					MeterGraphApp.setCacheDeleteFlag();
                    // Opens the progress dialog and starts the two-minute timer that leads to the
                    // restart or completion screen.
                    openCompleteDialog();
				}
				break;
			default:
				break;
			}
			updateViews();
			// The unlock is posted to the main looper because this callback can run on another
			// thread.
			if(lock)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						OnClickStopper.unlock();
					}
				});
		}
	};

	private DummyUpdaterTask dummyUpdaterTask = new DummyUpdaterTask(firmwareUpdateCallback);

	/**
	 * Simulates an update through the same callback: download and upload progress in 1024-byte
	 * steps, with 6 ms and 10 ms pauses. A cancel turns the next report into a CANCEL phase and
	 * stops the run.
	 */
	static class DummyUpdaterTask implements Runnable {
		private FirmwareUpdateApp.IFirmwareUpdateCallback callback;
		private boolean cancel = false;
		private int maxSize = 0;

		public DummyUpdaterTask(FirmwareUpdateApp.IFirmwareUpdateCallback callback) {
			this.callback = callback;
			init(0);
		}

		public void init(int maxSize) {
			cancel = false;
			this.maxSize = maxSize;
		}

		@Override
		public void run() {
			if(postFirmwareUpdateProgress(FirmwareUpdatePhase.DOWNLOAD_START, 0, LocalError.ERROR_NONE)) return;
			// i is raised before each report, so with maxSize 3000 the reports are 1024, 2048 and
			// 3072, followed by DOWNLOAD_COMPLETE with 3000.
			for(int i=0;i<=maxSize;) {
				i+=1024;
				if(postFirmwareUpdateProgress(FirmwareUpdatePhase.DOWNLOADING, i, LocalError.ERROR_NONE)) return;
				try {
					Thread.sleep(6);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if(postFirmwareUpdateProgress(FirmwareUpdatePhase.DOWNLOAD_COMPLETE, maxSize, LocalError.ERROR_NONE)) return;

			if(postFirmwareUpdateProgress(FirmwareUpdatePhase.UPLOAD_START, 0, LocalError.ERROR_NONE)) return;
			for(int i=0;i<=maxSize;) {
				i+=1024;
				if(postFirmwareUpdateProgress(FirmwareUpdatePhase.UPLOADING, i, LocalError.ERROR_NONE)) return;
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			postFirmwareUpdateProgress(FirmwareUpdatePhase.UPLOAD_COMPLETE, maxSize, LocalError.ERROR_NONE);
		}

		public void cancel() {
			cancel = true;
		}

		/**
		 * Returns true when the run must stop, either because cancel() was called or because an
		 * error was reported.
		 */
		private boolean postFirmwareUpdateProgress(FirmwareUpdatePhase phase, int completeSize, LocalError error) {
			if(cancel){
				callback.onFirmwareUpdateProgress(FirmwareUpdatePhase.CANCEL, completeSize, LocalError.ERROR_NONE);
				return true;
			}else{
				callback.onFirmwareUpdateProgress(phase, completeSize, error);
				return error != LocalError.ERROR_NONE;
			}
		}
	}

	/**
	 * ファームアップデート 開始
	 */
	final void startFirmwareUpdate(){

		// Returns without releasing the click lock when there is no newer version or no firmware
		// info.
		if(!isNewVersion()) {
			return;
		}

		if(firmwareInfo == null) {
			return;
		}

		BleBinder ble = Global.getBle();
		// Needs a bound BLE service, BLE enabled and a paired device; otherwise it reports
		// BLE_PERIPHERAL_NOT_CONNECTED as a failed version check, which marks FAILED, shows the
		// error and releases the click lock.
		if (ble.getBleService() != null && ble.isBleEnabled() && ble.isPairing()) {
			DialogHelper.openNetworkProgress(getActivity());
			// Set before the read so updateViews keeps OK disabled until the callback clears the
			// flag.
			isFinalCheckCurrentVersion = true;

            LogUtils.f(LogUtils.m()+" : start BleReader FirmwareInformationCallback");
			BleReader bleReader = new BleReader();
			BleReader.FirmwareInformationCallback callback = new BleReader.FirmwareInformationCallback() {
				@Override
				public void onReadComplete(LocalError error, DataClassId id, FirmwareInformationModel model) {
					LogUtils.d(LogUtils.m()+" : error = "+error);
					DialogHelper.closeNetworkProgress2();
					isFinalCheckCurrentVersion = false;
					if(error == LocalError.ERROR_NONE){
						// The version just read from the device replaces the static value and the
						// stored preference, so the newer-version test runs against the device's
						// actual version.
						currentVersion = model.getVersion();
						PreferencesUtils.setString("device_firmware_version", currentVersion);
						if(isNewVersion()) {
							firmwareUpdateApp.doUpdate(firmwareInfo, firmwareUpdateCallback);
						}else{
							LocalError newError = LocalError.FIRMUPDATE_NO_NEWER_VERSIONS;
							// The no-newer-version error is formatted with the device name and
							// sent through the normal progress path, which returns the phase to
							// IDLE.
							newError.setFormatArgs(new Object[]{ mDeviceName });
							firmwareUpdateCallback.onFirmwareUpdateProgress(FirmwareUpdatePhase.CHECK_WRIST_VERSION, 0, newError);
						}
					}else{
						firmwareUpdateCallback.onFirmwareUpdateProgress(FirmwareUpdatePhase.CHECK_WRIST_VERSION, 0, error);
					}
				}
			};
			bleReader.read(callback);
			updateViews();
		}else{
			firmwareUpdateCallback.onFirmwareUpdateProgress(FirmwareUpdatePhase.CHECK_WRIST_VERSION, 0, LocalError.BLE_PERIPHERAL_NOT_CONNECTED);
		}
	}

	/**
	 * ファームアップデートキャンセル
	 */
	final void cancelFirmwareUpdate(){
		// Called from the cancel confirmation and from onDestroy.
		firmwareUpdateApp.cancelRequest();
	}

	/**
	 * 新しいバージョンがあるかの判定
	 * @return サーバーのバージョンが新しい場合True
	 */
	final boolean isNewVersion() {

		// No answer without both versions and a server entry, so the OK button stays disabled
		// while any of them is missing.
		if(currentVersion == null || serverVersion == null) {
			return false;
		}
		if(firmwareInfo == null) {
			return false;
		}

		if (NEVER_NEW_VERSION && Global.isDebug()) {
			return true;
		}

		// Accepts one or two digits, a dot, then two digits, e.g. "1.05" or "12.34" but not "1.5";
		// a malformed server version means no update.
		if(!serverVersion.matches("\\d?\\d\\.\\d\\d")){
			LogUtils.d("serverVersion : Invalid version format");
			return false;
		}

		// A malformed device version is treated as older, so the update is still offered.
		if(!currentVersion.matches("\\d?\\d\\.\\d\\d")){
			LogUtils.d("currentVersion : Invalid version format");
			return true;
		}

		VersionUtils utils1 = new VersionUtils(currentVersion);
		VersionUtils utils2 = new VersionUtils(serverVersion);

		// True only when the server version is strictly greater.
		return utils2.compareTo(utils1) > 0;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim;
		if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
			anim = AnimationUtils.loadAnimation(Global.getContext(), R.anim.slide_in_right);
		} else if(transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
			anim = AnimationUtils.loadAnimation(Global.getContext(), R.anim.slide_out_to_right);
		} else {
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}

		// The click lock is released in step with the screen's transition animation.
		if(anim != null)
			OnClickStopper.unlock(anim);

		return anim;
	}

	public void onButtonOkClicked(View v) {
		LogUtils.d(LogUtils.m());
		// The lock blocks repeat taps; every branch either starts an action that releases it later
		// or releases it at once.
		if(OnClickStopper.lock(v)) {
			if(Global.getBle().getBleService() != null && Global.getBle().isBleEnabled()) {
				startFirmwareUpdate();
			}else if(Global.getBle().getBleService() != null){
				// BLE service bound but Bluetooth off: asks the user to enable it, and
				// bleEnablingCallback continues from there.
				BleEnablingDialog dialog = BleEnablingDialog.newInstance();
				dialog.addListener(bleEnablingCallback);
				dialog.show(getActivity().getSupportFragmentManager(), BleEnablingDialog.class.getSimpleName());
			}else{
				LogUtils.w("FirmwareSettingFragment#onButtonOkClicked BleService Unbind.");
				// Without a bound service nothing can start, so the lock is released here to keep
				// the screen usable.
				OnClickStopper.unlock();
			}
		}
	}

	public void onButtonCancelClicked(View v) {
		LogUtils.d(LogUtils.m());
		if(OnClickStopper.lock(v)) {
			// openCancelDialog releases the lock itself on every path that shows no dialog.
			openCancelDialog();
		}
	}

	public void onButtonBackClicked(View v) {
		LogUtils.d(LogUtils.m());
		if(OnClickStopper.lock(v)) {
			close();
		}
	}

	public void onTextFirmwareNewFeaturesClicked(View v) {
		LogUtils.d(LogUtils.m());
		// Opens the firmware history page in an external viewer; unlike the buttons, this click
		// takes no lock.
		Uri uri = Uri.parse(HelpUrl.getFirmHistoryURL());
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}


    @Override
	public boolean onBackKeyPressed(){
		// Hardware back follows the on-screen back button, which updateViews disables during
		// download and transfer; returning true always consumes the key.
		runMainThread(new Runnable() {
			@Override
			public void run() {
				View v = aQuery.id(R.id.button_back).getView();
				if (v.isEnabled()) {
					onButtonBackClicked(v);
				}
			}
		});
		return true;
	}

	/**
	 * 画面の状態に応じてパーツの状態を変更する。
	 */
	final void updateViews() {
		final Activity activity = getActivity();
		// A detached fragment has no activity, so there is nothing to update.
		if(activity==null) {
			return;
		}
		runMainThread(new Runnable() {
			@Override
			public void run() {
				if(activity.isFinishing() || activity.isDestroyed()) {
					return;
				}

				if(currentVersion != null && serverVersion != null) {
					// A malformed server version hides every version text and opens a page-closing
					// validation error.
					if(!serverVersion.matches("\\d?\\d\\.\\d\\d")) {
						LogUtils.d("serverVersion : Invalid version format");

						aQuery.id(R.id.text_firmware_update_available).visibility(View.INVISIBLE);
						aQuery.id(R.id.text_latest_version).visibility(View.INVISIBLE);
						aQuery.id(R.id.text_latest_value).visibility(View.INVISIBLE);
						aQuery.id(R.id.text_firmware_new_features).visibility(View.INVISIBLE);

						openErrorDialog(LocalError.FIRMUPDATE_WEB_VALIDATION_ERROR, true);
						return;
					}

					if (isNewVersion()) {
						Context context = Global.getContext();
						// The firm_no2 string holds two "%@" placeholders, filled in order with
						// the current and then the server version.
						String updateAvailable = context.getString(R.string.firm_no2).replaceFirst("%@", currentVersion).replaceFirst("%@", serverVersion);
						aQuery.id(R.id.text_firmware_update_available).visibility(View.VISIBLE).text(updateAvailable);

						if (Global.isDefiniteDebug()) {
							if (fileName == null) {
								aQuery.id(R.id.text_file_name).visibility(View.GONE);
							} else {
								aQuery.id(R.id.text_file_name).visibility(View.VISIBLE);
								aQuery.id(R.id.text_file_name).text("(debug) " + fileName);
							}
						}

					} else {
						aQuery.id(R.id.text_firmware_update_available).visibility(View.VISIBLE).text(getString(R.string.firm_no3, mDeviceName));
						aQuery.id(R.id.text_file_name).visibility(View.GONE);
					}

					aQuery.id(R.id.text_latest_version).visibility(View.VISIBLE).text(getString(R.string.firm_latest_version, mDeviceName));
					aQuery.id(R.id.text_latest_value).visibility(View.VISIBLE).text(serverVersion);

					aQuery.id(R.id.text_firmware_new_features).visibility(View.VISIBLE);
				}else{
					aQuery.id(R.id.text_firmware_update_available).visibility(View.INVISIBLE);
					aQuery.id(R.id.text_latest_version).visibility(View.INVISIBLE);
					aQuery.id(R.id.text_latest_value).visibility(View.INVISIBLE);
					aQuery.id(R.id.text_firmware_new_features).visibility(View.INVISIBLE);
					aQuery.id(R.id.text_file_name).visibility(View.GONE);
				}

				ProgressBar progressBar = aQuery.id(R.id.progress_update).getProgressBar();
				// The bar's maximum is the firmware size, so a progress of 150,000 out of a
				// 300,000-byte image fills half of it; with no firmware info the maximum is
				// Integer.MAX_VALUE, which keeps the bar visually empty.
				if(firmwareInfo != null) {
					progressBar.setMax((int) firmwareInfo.getSize());
				}else{
					progressBar.setMax(Integer.MAX_VALUE);
				}

				boolean isUploading = false;
				switch (phase) {
				case IDLE:
					aQuery.id(R.id.text_update_progress).visibility(View.INVISIBLE);
					progressBar.setProgress(0);
					break;
				case DOWNLOAD:
					aQuery.id(R.id.text_update_progress).visibility(View.VISIBLE).text(R.string.firm_update_info_html1);
					progressBar.setProgress(progress);
					isUploading = true;
					break;
				case TRANSFER:
					aQuery.id(R.id.text_update_progress).visibility(View.VISIBLE).text(R.string.firm_update_info_html2);
					progressBar.setProgress(progress);
					isUploading = true;
					break;
				case COMPLETED:
					aQuery.id(R.id.text_update_progress).visibility(View.VISIBLE).text(R.string.firm_update_info_html3);
					progressBar.setProgress(progressBar.getMax());
					break;
				case FAILED:
					aQuery.id(R.id.text_update_progress).visibility(View.VISIBLE).text(R.string.firm_update_info_html_error);
					progressBar.setProgress(progress);
					break;
				case CANCEL:
					aQuery.id(R.id.text_update_progress).visibility(View.VISIBLE).text(R.string.firm_update_info_html_canceling);
					progressBar.setProgress(progress);
					break;
				}

				// During download or transfer only cancel is active; otherwise OK is active only
				// when a newer version exists and no final version check is running.
				if (isUploading) {
					aQuery.id(R.id.progress_circle).visibility(View.VISIBLE);
					setButtonEnable(R.id.button_ok, false);
					setButtonEnable(R.id.button_cancel, true);
					setButtonEnable(R.id.button_back, false);
					aQuery.id(R.id.text_firmware_new_features).visibility(View.INVISIBLE);
				} else {
					aQuery.id(R.id.progress_circle).visibility(View.INVISIBLE);
					setButtonEnable(R.id.button_ok, isNewVersion() && !isFinalCheckCurrentVersion);
					setButtonEnable(R.id.button_cancel, false);
					setButtonEnable(R.id.button_back, true);
				}
			}
		});
	}

	final void requestCurrentVersion() {
		// Also called by the downgrade gesture to refetch versions after the cache is cleared.
		onOpenSettingPref(SettingPrefType.FIRMUPDATE);
	}

	@Override
    public void onOpenSettingPref(SettingPrefType prefType) {
		Activity activity = getActivity();
		// Forwarded only when the host activity implements ISettingController; otherwise the
		// request is silently dropped.
		if(activity instanceof ISettingController) {
			((ISettingController) activity).onOpenSettingPref(prefType);
		}
	}

    @Override
    public void onCompleteSettingPref(SettingPrefType prefType, LocalError error) {
		LogUtils.d(LogUtils.m()+" prefType = "+prefType+" localError = "+error);
		// Reacts only to the firmware-update preference request; the version comes from the same
		// preference key that startFirmwareUpdate writes.
		if(SettingPrefType.FIRMUPDATE == prefType) {
			if(LocalError.ERROR_NONE == error) {
				currentVersion = PreferencesUtils.getString("device_firmware_version");
				firmwareUpdateApp.getFirmwareList(firmwareListCallback);
			}else{
				DialogHelper.closeNetworkProgress2();
                openErrorDialog(error, true);
			}
		}
	}

	@Override
	public void onCloseSettingPref(SettingPrefType prefType) {
	}

	/**
	 * 開発者用 ダウングレードモード
	 */
	class DebugDowngradeMode {

		/**
		 * -1 means disarmed; pressing OK arms it at 0, and releasing OK disarms it again.
		 */
		int countDowngradeMode = -1;
		public void setup() {

			aQuery.id(R.id.button_ok).getView().setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						countDowngradeMode = 0;
					} else if (MotionEvent.ACTION_UP == action) {
						countDowngradeMode = -1;
					}
					return false;
				}
			});

			aQuery.id(R.id.text_temperature_measurement).getView().setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						if(countDowngradeMode >= 0) {
							countDowngradeMode++;
							// Ten taps on the temperature text while OK is held switch on
							// downgrade mode, clear the cache and refetch both versions; both
							// listeners return false so normal click handling still runs.
							if(countDowngradeMode >= 10) {
								countDowngradeMode = -1;

								firmwareUpdateApp.setDowngradeMode(true);
								firmwareUpdateApp.deleteCache();

								DialogHelper.openNetworkProgress(getActivity());
								requestCurrentVersion();
							}
						}
					}
					return false;
				}
			});
		}
	}

	final void setButtonEnable(int buttonId, boolean enable) {
		final int viewId = buttonId;
		final boolean flag = enable;
		runMainThread(new Runnable() {
			@Override
			public void run() {
				// Disabled buttons are drawn at half opacity.
				aQuery.id(viewId).enabled(flag).getView().setAlpha(flag ? 1.0f : 0.5f);

			}
		});
	}

    /**
     * Any open cancel confirmation is dismissed first so the two dialogs do not stack; isPageClose
     * decides whether confirming the error closes the screen.
     */
    public void openErrorDialog(final LocalError error, final boolean isPageClose) {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                android.support.v4.app.FragmentActivity activity = getActivity();
                if(activity==null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                synchronized(lock) {
                    if (cancelDialog != null) {
                        cancelDialog.dismiss();
                        cancelDialog = null;
                    }

                    DialogHelper.openCommonDialog(activity, error, new DialogListener(true, FirmwareSettingFragment.this, isPageClose));
                }
            }
        });
    }

	public void openCompleteDialog() {
		runMainThread(new Runnable() {
			@Override
			public void run() {

				Activity activity = getActivity();
				if(activity==null || activity.isFinishing() || activity.isDestroyed()) {
					return;
				}
				synchronized(lock) {
					if (cancelDialog != null) {
						cancelDialog.dismiss();
						cancelDialog = null;
					}

                    DialogHelper.openFirmupdateProgress(activity);
                    // The timer and startTime are set together, because onResume recomputes the
                    // remaining wait from startTime.
                    timer = new UnlockTimer(FirmwareSettingFragment.this, CLOSE_TIME);
                    timer.schedule();
                    startTime = getNow();
                    isStarted = true;
                }
			}
		});
		// Posted immediately on the calling thread, not inside the main-thread runnable above.
		AlertNotificationService.postFirmwareVersionChanged(getActivity());
	}

	/**
	 * Wall-clock time, which is why onResume has to handle the clock being set back.
	 */
	final long getNow(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		return calendar.getTimeInMillis();
	}

	/**
	 * Offers the cancel confirmation only during download or transfer, and never shows two at
	 * once; every path without a dialog releases the click lock.
	 */
	public void openCancelDialog() {
		runMainThread(new Runnable() {
			@Override
			public void run() {
				switch(phase) {
				case DOWNLOAD:
				case TRANSFER:
					Activity activity = getActivity();
					if(activity==null || activity.isFinishing() || activity.isDestroyed()) {
						OnClickStopper.unlock();
						return;
					}
					synchronized(lock) {
						if (cancelDialog == null) {
							cancelDialog = ConfirmAlertDialog.newInstance(activity, getString(R.string.firm_dialog_cancel, mDeviceName));
							cancelDialog.setListener(new ConfirmAlertDialog.ConfirmDialogListener() {
								@Override
								public void onPositiveButtonClick() {
									// The click lock stays held after confirming; the CANCEL
									// progress report releases it.
									cancelFirmwareUpdate();
									cancelDialog = null;
								}

								@Override
								public void onCancel() {
									OnClickStopper.unlock();
									cancelDialog = null;
								}
							});
							cancelDialog.show();
						}else{
							OnClickStopper.unlock();
						}
					}
					break;
				default:
					OnClickStopper.unlock();
					break;
				}
			}
		});
	}

	final void runMainThread(Runnable runner) {
		// Runs inline when already on the main thread, so the caller sees the effects before this
		// returns.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			runner.run();
		}else{
			new Handler(Looper.getMainLooper()).post(runner);
		}
	}

	/**
	 * Handles both error and completion dialogs; it keeps a reference to the fragment so it can
	 * close it or launch follow-up activities.
	 */
	static class DialogListener implements CommonDialog.CommonDialogListener {
		private boolean isError = false;
        FirmwareSettingFragment fragment;
        boolean isPageClose = false;

		public DialogListener(boolean isError, FirmwareSettingFragment fragment, boolean isPageClose) {
			LogUtils.d(LogUtils.m()+" isError = "+isError+" isPageClose = "+isPageClose);
			this.isError = isError;
            this.fragment = fragment;
            this.isPageClose = isPageClose;
		}

		@Override
		public void onButtonClick(CommonDialog dialog, int dialogId) {
			// Error dialogs act only on OK, closing the page if requested; a non-error dialog goes
			// on to the completion activity.
			if (isError && dialog != null) {
				if (dialogId == dialog.getOkButtonId()) {
                    checkPageClose();
                }
			} else {
				startFirmwareUpdateCompleteActivity();
			}
		}

		@Override
		public void onDetailButtonClick(LocalError error) {
			final Activity activity = fragment.getActivity();
			if(activity==null || activity.isFinishing() || activity.isDestroyed()) {
				return;
			}
			ErrorDetailWebActivity.start(activity, HelpUrl.getHelpLocalErrorURL(error), new ErrorDetailWebActivity.IErrorDetailWebActivityListener() {
				@Override
				public void onResult() {
				    if(!isPageClose) return;

					// After the help page returns, clicks are locked and the page closes 100 ms
					// later.
					OnClickStopper.lock(fragment);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkPageClose();
                        }
                    }, 100);
				}
			});
		}

		@Override
		public void onCancel() {
		    if(!isError) {
                startFirmwareUpdateCompleteActivity();
            } else {
                checkPageClose();
            }
		}

        /**
         * Locks clicks before closing so no tap reaches the screen while it is removed.
         */
        final void checkPageClose() {
            if (isPageClose) {
                OnClickStopper.lock(fragment);
                fragment.close();
            }
        }

		/**
		 * Passes the static versions to the completion activity and reports the version it returns
		 * to the parent before the optional page close.
		 */
		private void startFirmwareUpdateCompleteActivity() {
            final Activity activity = fragment.getActivity();
            if(activity==null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            LogUtils.d("version check : startFirmwareUpdateCompleteActivity currentVersion = " + currentVersion);
            LogUtils.d("version check : startFirmwareUpdateCompleteActivity serverVersion = " + serverVersion);
            FirmwareUpdateCompleteActivity.start(activity, new FirmwareUpdateCompleteActivity.IFirmwareUpdateCompleteActivityListener() {
                @Override
                public void onResult(String version) {
                    LogUtils.d("version check : onResult version = " + version);
                    fragment.setVersion(version);

                    if(!isPageClose) return;

                    OnClickStopper.lock(fragment);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkPageClose();
                        }
                    }, 100);
                }
            }, currentVersion, serverVersion);
        }
	}

	/**
	 * A java.util.Timer whose single task calls timerExec after the given delay; the task runs on
	 * the timer's own thread, and timerExec switches to the main thread.
	 */
	static class UnlockTimer extends Timer {
		private final FirmwareSettingFragment fragment;
		private long mCloseTime;
		public UnlockTimer(FirmwareSettingFragment fragment, long closeTime) {
			super();
			this.fragment = fragment;
			this.mCloseTime = closeTime;
		}

		public final void schedule() {
			super.schedule(new TimerTask() {
				@Override
				public void run() {
					LogUtils.d("version check : UnlockTimer timerExec");
					fragment.timerExec();
				}
			}, mCloseTime);
		}
	}

	/**
	 * Marks the parent's firmware version as undetermined, then passes the given version, which is
	 * null from the restart path.
	 */
	public void setVersion(String version) {
		LogUtils.d("version check : setVersion version = "+version);
        Fragment fg = getParentFragment();
        if (fg instanceof WristBandSettingFragment) {
            WristBandSettingFragment parent = (WristBandSettingFragment) fg;
			parent.setDeviceFirmwareVersionUndetermined(true);
            parent.setDeviceFirmwareVersion(version);
            LogUtils.d("version check : setVersion end");
        }
	}

	final void startFirmwareUpdateRestartActivity(){
		Activity activity = getActivity();
		if(activity==null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		LogUtils.d("version check : startFirmwareUpdateRestartActivity");
		// Cleared so onResume does not launch this activity a second time.
		nextActivity = null;
		FirmwareUpdateRestartActivity.start(activity, new FirmwareUpdateRestartActivity.IFirmwareUpdateRestartActivityListener() {
			@Override
			public void onResult() {
				LogUtils.d("version check : onResult");
				setVersion(null);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// Closes the screen 100 ms after the restart activity reports back.
						closeFragment();
					}
				}, 100);
			}
		}, false);
	}

	final void startFirmwareUpdateCompleteActivity(){
		Activity activity = getActivity();
		if(activity==null || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		LogUtils.d("version check : startFirmwareUpdateCompleteActivity currentVersion = "+currentVersion);
		LogUtils.d("version check : startFirmwareUpdateCompleteActivity serverVersion = "+serverVersion);
		// Cleared for the same reason as in the restart path.
		nextActivity = null;

		FirmwareUpdateCompleteActivity.start(activity, new FirmwareUpdateCompleteActivity.IFirmwareUpdateCompleteActivityListener() {
			@Override
			public void onResult(String version) {
				LogUtils.d("version check : onResult version = "+version);
				setVersion(version);
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						closeFragment();
					}
				}, 100);
			}
		}, currentVersion, serverVersion);
	}

	final void closeFragment(){
        close();
	}

	final void close() {
		LogUtils.d(LogUtils.m());
		// Re-enables summary-ready, which UploadCancelTask disabled while the list was shown.
		if(UploadService.getUploadService() != null)
			UploadService.getUploadService().setEnableSummaryReady(true);
		Fragment fg = getParentFragment();
		if (fg instanceof WristBandSettingFragment) {
			WristBandSettingFragment parent = (WristBandSettingFragment)fg;
			parent.onChildFragmentClosed(this);
		} else {
			// This fragment can only run as a child of WristBandSettingFragment.
			throw new BadLogicException("WristBandSettingFragment not found.");
		}
	}


	final void timerExec(){
        runMainThread(new Runnable() {
            @Override
            public void run() {
                // Stops the progress dialog and the timer so this runs once per update, then picks
                // the restart screen if UPLOAD_COMPLETE flagged a security change, otherwise the
                // completion screen.
                DialogHelper.closeFirmupdateProgress();
                isStarted = false;
				timer.cancel();
				LogUtils.d("version check : timerExec currentVersion = " + currentVersion);
				LogUtils.d("version check : timerExec serverVersion = " + serverVersion);
				if (RebootConfirmHelper.isSecurityChanged()) {
					LogUtils.d("version check : timerExec restart");
					// A paused fragment cannot start activities safely, so the choice is stored
					// for onResume.
					if (isResumed()) {
						startFirmwareUpdateRestartActivity();
					} else {
						nextActivity = NextActivity.RESTART;
					}
				} else {
					LogUtils.d("version check : timerExec complete");
					if (isResumed()) {
						startFirmwareUpdateCompleteActivity();
					} else {
						nextActivity = NextActivity.COMPLETE;
					}
				}
            }
        });
    }

	/**
	 * Screen state driven by the progress callback; updateViews maps each value to a status text
	 * and button set, and only DOWNLOAD and TRANSFER count as busy.
	 */
	enum UpdatePhase {
		IDLE,
		DOWNLOAD,
		TRANSFER,
		COMPLETED,
		FAILED,
		CANCEL,
	}
}
