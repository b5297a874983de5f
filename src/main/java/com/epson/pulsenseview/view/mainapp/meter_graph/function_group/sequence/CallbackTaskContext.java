/*
 * Serves as the shared context handed to the meter/graph sequence tasks. Data requests go to a new
 * MeterGraphApp for each call, tagged with a request ID, and screen work goes to the activity's
 * sequence controller. A Bundle holds per-request arguments under keys of the form
 * "requestID.label", and every typed put and get locks on that bundle. Error dialogs are tracked
 * by AlertType objects. showAlert writes a flag into the same bundle so that restoreAlert can
 * reopen a dialog later. writebackTime reads the device time over BLE, writes it back, and reports
 * the result through the global message queue followed by a broadcast.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.epson.pulsenseview.ble.callback.BleWriteProgressCallback;
import com.epson.pulsenseview.ble.constant.DataClassId;
import com.epson.pulsenseview.ble.controller.BleReader;
import com.epson.pulsenseview.ble.controller.BleReader.TimeSettingCallback;
import com.epson.pulsenseview.ble.controller.BleWriter;
import com.epson.pulsenseview.ble.helper.BleTimeSettingWritebackHelper;
import com.epson.pulsenseview.ble.model.TimeSettingModel;
import com.epson.pulsenseview.application.meter.MeterGraphApp;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterData;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.controller.MainActivity;
import com.epson.pulsenseview.entity.appmessage.MeterGraphMessage;
import com.epson.pulsenseview.entity.meter.UploadResponseEntity;
import com.epson.pulsenseview.entity.meter.WEDataEntity;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.helper.DialogHelper;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.utility.calendar.CalendarUtils;
import com.epson.pulsenseview.view.dialog.CommonDialog;
import com.epson.pulsenseview.view.dialog.CommonDialog.CommonDialogListener;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * コールバックタスクに渡すオブジェクトです。
 */
public class CallbackTaskContext {

	private static final int DOWNLOAD_LIMIT = 100;
	private static final String DOWNLOAD_ORDER = "desc";

	/**
	 * These are the errors that still raise an alert while the accessor is in simple-summary mode;
	 * showErrorAlert drops every other error in that mode, BLE_MUTEX included.
	 */
	private static final Set<LocalError> SHOW_ERROR_WITH_NON_UI_SEQUENCE = new HashSet<LocalError>() {{
		add(LocalError.BLE_LOST_PAIRING);
		add(LocalError.WEB_INVALID_GRANT_1);
		add(LocalError.WEB_INVALID_GRANT_2);
		add(LocalError.WEB_SYSTEM_MAINTENACE);
		add(LocalError.WEB_SERVICE_UNAVAILABEL);
		add(LocalError.WEB_TEMPORARILY_UNAVAILABLE);
		add(LocalError.WEB_COMMUNICATION_HTTP_503);
	}};

	/**
	 * activityへの参照
	 */
	MainActivity activity;
	/**
	 * アクセサへの参照
	 */
	private CallbackTaskAccessor accessor;

	/**
	 * Tasks use this accessor to read response results and to send the next task in a chain.
	 */
	public CallbackTaskAccessor getAccessor() {
		return accessor;
	}

	public CallbackTaskContext(
			MainActivity activity,
			CallbackTaskAccessor accessor)

	{
		this.activity = activity;
		this.accessor = accessor;
	}

	/**
	 * アダプタが保持するコンテキストバッグ
	 */
	private Bundle args = new Bundle();

	/**
	 * Returns the live bundle, so writes made through it skip the lock that the putArg methods
	 * take.
	 */
	public Bundle getArgs() {
		return args;
	}

	/**
	 * Replaces the whole bag, including the alert flags stored under this class's name, so
	 * restoreAlert afterwards reads the flags from the new bundle.
	 */
	public void setArgs(Bundle args) {
		this.args = args;
	}

	/**
	 * アップロードを開始します
	 */
	public void uploadData(String requestID) {
		// No MeterGraphApp is kept between calls; each request builds its own around the activity.
		new MeterGraphApp(activity).doUpload(requestID);
	}

	/**
	 * アップロードをキャンセルします。
	 */
	public void sendDataUploadCancel() {
		new MeterGraphApp(activity).cancelRequest();
	}

	/**
	 * ウェブサービスの処理をキャンセルします。
	 */
	public void sendMerterGraphWebServiceCancel(String requestID) {
		new MeterGraphApp(activity).sendMerterGraphWebServiceCancel(requestID);
	}


	/**
	 * BLEから計測データを取得し、DBにキャッシュします。
	 */
	public final void getCache(Date startDate, Long numberOfDays, String requestID) {
		// Passes 1 as readingMode; what that mode selects is decided inside
		// MeterGraphApp.getCache.
		getCache(startDate, numberOfDays, requestID, 1);
	}

	/**
	 * BLEから計測データを取得し、DBにキャッシュします。
	 */
	public void getCache(Date startDate, Long numberOfDays, String requestID, int readingMode) {
		// startDate.toString() runs before the request, so a null startDate throws here and
		// nothing is sent; the other logging overloads behave the same.
		LogUtils.d(LogUtils.m() + String.format(" startDate=%s, numberOfDays=%d, requestId=%s", startDate.toString(), numberOfDays, requestID));
		new MeterGraphApp(activity).getCache(startDate, numberOfDays, requestID, readingMode);
	}

	/**
	 * 一日サマリーデータを取得します。
	 */
	public void getDailySummaryData(Date date, String requestID) {
		LogUtils.d(LogUtils.m() + String.format(" date=%s requestId=%s", date.toString(), requestID));
		new MeterGraphApp(activity).getDailySummaryData(date, requestID);
	}

	/**
	 * シンプルサマリーデータを取得します。
	 */
	public void getSimpleSummaryData(Date startDate, Long numberOfDays, String requestID) {
		LogUtils.d(LogUtils.m() + String.format(" startDate=%s, numberOfDays=%d, requestId=%s", startDate.toString(), numberOfDays, requestID));
		new MeterGraphApp(activity).getSimpleSummaryData(startDate, numberOfDays, requestID);
	}

	/**
	 * ワークアウトデータを取得します。
	 */
	public void getWorkoutData(Date startDate, Long numberOfDays, String requestID) {
		// This method does no logging and never dereferences startDate, so the date goes to
		// MeterGraphApp exactly as given.
		new MeterGraphApp(activity).getWorkoutData(startDate, numberOfDays, requestID);
	}

	/**
	 * 一日サマリーデータマージを取得します。
	 */
	public void getDailySummaryMergedData(Date today, String requestID) {
		LogUtils.d(LogUtils.m() + String.format(" today=%s requestId=%s", today.toString(), requestID));
		new MeterGraphApp(activity).getDailySummaryMergedData(today, requestID);
	}

	public void getDailySummaryMergedData(Date startDate, Long numberOfDays, Date today, String requestID) {
		LogUtils.d(LogUtils.m() + String.format(" date=%s numberOfDays=%d today=%s requestId=%s", startDate.toString(), numberOfDays, today.toString(), requestID));
		new MeterGraphApp(activity).getDailySummaryMergedData(startDate, numberOfDays, today, requestID);
	}

	/**
	 * Gatewayからデータを取得します。
	 */
	public void getData(Date startDate, Long numberOfDays, String requestID) {
		LogUtils.d(LogUtils.m() + String.format(" startDate=%s, numberOfDays=%d, requestId=%s", startDate.toString(), numberOfDays, requestID));
		new MeterGraphApp(activity).getData(startDate, numberOfDays, requestID);
	}


	/**
	 * 本体の時刻をシステムに合わせます。
	 *
	 * @param requestID
	 *            リクエストID
	 */
	public void writebackTime(final String requestID) {
		LogUtils.d(LogUtils.m() + ":時刻取得開始");
		// The read is asynchronous; the callback either writes the time back or reports a failure,
		// and either way it reports under requestID.
		new BleReader().read(new TimeSettingCallback() {
			@Override
			public void onReadComplete(LocalError localError, DataClassId dataClassId, TimeSettingModel model) {
				LogUtils.d("writebackTime:onReadComplete localError=" + localError);
				if (LocalError.ERROR_NONE==localError) {
					// The model that was read is handed to the helper before writing, so the write
					// sends whatever state the helper leaves in it.
					BleTimeSettingWritebackHelper.currentTimeSetting(model);

					BleWriter writer = new BleWriter();
					writer.write(model, new BleWriteProgressCallback() {
						@Override
						public void onProgress(LocalError localError, DataClassId dataClassId, int progress,
											   boolean complete) {
							// Only the progress call with complete set sends a report; calls made
							// while the write is still in progress are ignored.
							if (complete) {
								LogUtils.d("writebackTime:onProgress localError="+localError.isSuccess());

								// The status travels in the queued MeterGraphMessage, not in the
								// intent; the broadcast carries only an empty UploadResponseEntity
								// and is sent after the message is queued.
								Intent message = new Intent("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
								message.putExtra("UPLOAD", new UploadResponseEntity());
								MeterGraphMessage appMessage = new MeterGraphMessage(MeterData.WRITEBACK_TIME,
										localError.isSuccess() ? MeterStatus.SUCCESS : MeterStatus.FAILED, null, 0,
										requestID, localError);
								Global.getMessageQueue().offer(appMessage);
								Global.getContext().sendBroadcast(message);

							}
						}
					});
				}
				else {
					// If the read fails, nothing is written and FAILED is reported with the read's
					// own error.
					Intent message = new Intent("com.epson.gps.sportsmonitor.W310_COMMON_ACTION");
					message.putExtra("UPLOAD", new UploadResponseEntity());
					MeterGraphMessage appMessage = new MeterGraphMessage(MeterData.WRITEBACK_TIME, MeterStatus.FAILED,
							null, 0, requestID, localError);
					Global.getMessageQueue().offer(appMessage);
					Global.getContext().sendBroadcast(message);
				}
			}
		});
	}


	/**
	 * メーターとグラフを再更新します。
	 *
	 *
	 */
	public void refreshWellness(boolean isFirstBoot) {
		// The meter is redrawn if any of the checks below holds; the graph is always redrawn. For
		// example, two different instances of the same class with equal start date and day count,
		// where lessenFromDisplayingEntity returns true, refresh only the graph.
		boolean isRefreshMeter = false;
		SequenceControllerImpl sc = getSequenceController();
		WEDataEntity currentEntity = sc.getEntity();
		WEDataEntity displayingEntity = sc.getDisplayingEntity();

		// 何か更新されているか検査し、メーターを再描画します。
		isRefreshMeter |= (currentEntity == displayingEntity);
		// The meter is redrawn when the displayed entity is not an instance of the current
		// entity's class.
		isRefreshMeter = isRefreshMeter || !currentEntity.getClass().isInstance(displayingEntity);
		// The meter is redrawn when the start date or the number of days differs.
		isRefreshMeter = isRefreshMeter || !(currentEntity.getStartDate().equals(displayingEntity.getStartDate()))
				|| !currentEntity.getNumberOfDays().equals(displayingEntity.getNumberOfDays());
		// The controller's comparison is only reached when every earlier check is false.
		isRefreshMeter = isRefreshMeter || !sc.lessenFromDisplayingEntity(currentEntity);

		if (isRefreshMeter) {
			LogUtils.d("CallbackTaskContext#refreshWellness Meter+Graph");
			sc.refreshMeter(isFirstBoot);
		} else {
			LogUtils.d("CallbackTaskContext#refreshWellness Graph");
		}
		// The graph is refreshed on both branches, with the caller's isFirstBoot.
		sc.refreshGraph(isFirstBoot);
	}

	/**
	 * 強制的にメーターとグラフを再更新します。
	 */
	public void refreshWellnessForce(boolean isFirstBoot) {
		LogUtils.d("CallbackTaskContext#refreshWellnessForce Meter+Graph");
		SequenceControllerImpl sc = getSequenceController();
		// The meter gets the caller's flag, but the graph is always refreshed with false, whatever
		// isFirstBoot is.
		sc.refreshMeter(isFirstBoot);
		sc.refreshGraph(false);
	}

	/**
	 * Updateボタンの終端処理です。
	 */
	public void updateButtonEnd() {
		getSequenceController().updateButtonEnd();
	}

	/**
	 * プログレスの終端処理です。
	 */
	public void progressEnd() {
		getSequenceController().progressEnd();
	}

	/**
	 * 新着アイコンを更新します。
	 */
	public void updateNewIcon() {
		getSequenceController().updateNewIcon();
		LogUtils.d("check:updateNewIcon");
	}

	/**
	 * エラーアラートの種類と表示状態を保持します。
	 */
	private static final class AlertType {
		/**
		 * show is set when a dialog is requested and cleared by any way of closing it; restored
		 * limits restoreAlert to a single use. name is the label of the bundle flag.
		 */
		final CallbackTaskContext context;
		private String name;
		private LocalError error;
		private boolean show;
		private boolean restored;

		AlertType(CallbackTaskContext context, String name, LocalError error) {
			this.context	= context;
			this.show 		= false;
			this.restored 	= false;
			this.name 		= name;
			this.error 		= error;
		}

		public final String getName() {
			return name;
		}

		public final LocalError getError() {
			return error;
		}

		public final boolean isShow() {
			return show;
		}

		public final void setShow(boolean show) {
			this.show = show;
		}

		public final boolean isRestored() {
			return restored;
		}

		public final void setRestored(boolean restored) {
			this.restored = restored;
		}
	}

	/**
	 * The show field belongs to each object, but the bundle flag belongs to each name. The four
	 * unavailable/503 alerts share one name, so opening or closing any of them sets or clears the
	 * flag for all four.
	 */
	private final AlertType bleMutex 					= new AlertType(this, "isShowBLEMutexAlert", 					LocalError.BLE_MUTEX);
	private final AlertType bleLostPairing 				= new AlertType(this, "isShowBLELostPairingAlert", 				LocalError.BLE_LOST_PAIRING);
	private final AlertType webInvalidGrant 			= new AlertType(this, "isShowWebInvalidGrantAlert", 			LocalError.WEB_INVALID_GRANT_1);
	private final AlertType webSystemMaintenanceAlert 	= new AlertType(this, "isShowWebCommunicationHttp503Alert", 	LocalError.WEB_SYSTEM_MAINTENACE);
	private final AlertType webServiceUnavailabelAlert 	= new AlertType(this, "isShowWebCommunicationHttp503Alert", 	LocalError.WEB_SERVICE_UNAVAILABEL);
	private final AlertType webTemporarilyUnavailableAlert =new AlertType(this, "isShowWebCommunicationHttp503Alert", 	LocalError.WEB_TEMPORARILY_UNAVAILABLE);
	private final AlertType webCommunicationHttp503Alert 	= new AlertType(this, "isShowWebCommunicationHttp503Alert", 	LocalError.WEB_COMMUNICATION_HTTP_503);


	/**
	 * エラーアラートを表示します。
	 *
	 * @param error
	 */
	public void showErrorAlert(LocalError error) {
		// In simple-summary mode, errors outside SHOW_ERROR_WITH_NON_UI_SEQUENCE return here
		// without any dialog.
		if (accessor.isSimpleSummaryMode()) {
			if (!isShowErrorWithNonUiSequence(error)) {
				return;
			}
		}
		// Alerts are shown only when input, calendar and event marker are all closed; otherwise
		// the error is dropped, not held for later.
		if (activity.getMainFragmentContext().isCloseInput() &&
				activity.getMainFragmentContext().isCloseCalendar() &&
				activity.getMainFragmentContext().isCloseEventMarker()) {
			if (error == LocalError.BLE_MUTEX) {
				showAlert(bleMutex);

			} else if (error == LocalError.BLE_LOST_PAIRING) {
				showAlert(bleLostPairing);

			} else if (error == LocalError.WEB_INVALID_GRANT_1 ||
                    error == LocalError.WEB_INVALID_GRANT_2) {
				// Both grant codes share one AlertType, so only one such dialog opens at a time,
				// and it shows WEB_INVALID_GRANT_1 even for code 2.
				showAlert(webInvalidGrant);

			} else if (error == LocalError.WEB_SYSTEM_MAINTENACE){
				showAlert(webSystemMaintenanceAlert);

			} else if (error == LocalError.WEB_SERVICE_UNAVAILABEL){
				showAlert(webServiceUnavailabelAlert);

			} else if (error == LocalError.WEB_TEMPORARILY_UNAVAILABLE){
				showAlert(webTemporarilyUnavailableAlert);

			} else if (error == LocalError.WEB_COMMUNICATION_HTTP_503){
				// An error not matched by any branch shows nothing.
				showAlert(webCommunicationHttp503Alert);

			}
		}
	}

	/**
	 * ユーザーインターフェースの表示を伴わない処理でのエラーアラートを表示する場合にtrueを返します。
	 */
	public boolean isShowErrorWithNonUiSequence(LocalError error) {
		return SHOW_ERROR_WITH_NON_UI_SEQUENCE.contains(error);
	}


	/**
	 * アラートを表示します。
	 *
	 * @param alertType アラートのタイプです。
	 */
	private void showAlert(final AlertType alertType) {
		// The show flag keeps a second dialog of the same type from stacking while one is already
		// open.
		if (alertType.isShow()) {
			// 既にダイアログが表示されていれば、何もしません。
			LogUtils.d("Showing error alert " + alertType.getError().name());
			return;
		}
		// Both flags are set before the activity check, so when the activity is finishing or
		// destroyed the alert stays marked as pending in the bundle for restoreAlert.
		putArgBoolean(CallbackTaskContext.class.getName(), alertType.getName(), true);
		alertType.setShow(true);
		if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		// The dialog is posted to the main looper, so this method can be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DialogHelper.openCommonDialog(activity, alertType.getError(), new CommonDialogListener() {
					@Override
					public void onButtonClick(CommonDialog dialog, int whichButton) {
						// Each way of closing the dialog clears both flags, so the next error of
						// this type can open a new dialog.
						putArgBoolean(CallbackTaskContext.class.getName(), alertType.getName(), false);
						alertType.setShow(false);
					}

					@Override
					public void onCancel() {
						putArgBoolean(CallbackTaskContext.class.getName(), alertType.getName(), false);
						alertType.setShow(false);
					}

					@Override
					public void onDetailButtonClick(LocalError error) {
						putArgBoolean(CallbackTaskContext.class.getName(), alertType.getName(), false);
						alertType.setShow(false);

						// The help page is built from the error the dialog passes back, not from
						// the one stored in alertType.
						ErrorDetailWebActivity.start(activity, HelpUrl.getHelpLocalErrorURL(error));
					}
				});
			}
		});
	}

	/**
	 * BLE MUTEX エラーの復元を行います。
	 *
	 */
	public void restoreBLEMutexAlert() {
		restoreAlert(bleMutex);
	}

	/**
	 * BLE Lost Pairing エラーの復元を行います。
	 *
	 */
	public void restoreBLELostPairingAlert() {
		restoreAlert(bleLostPairing);
	}

	/**
	 * WEB invalid grant エラーの復元を行います。
	 *
	 */
	public void restoreWebInvalidGrantAlert() {
		restoreAlert(webInvalidGrant);
	}

	/**
	 * アラートの復元を行います。
	 *
	 * @param alertType アラートタイプです。
	 */
	private void restoreAlert(AlertType alertType) {
		// restored makes each AlertType restore at most once per context object.
		if (alertType.isRestored()) {
			return;
		}
		// A dialog is reopened only while its bundle flag is still true, that is, set by showAlert
		// and not yet cleared by a button or a cancel.
		if (getArgBoolean(CallbackTaskContext.class.getName(), alertType.getName())) {
			alertType.setRestored(true);
			showAlert(alertType);
		}
	}

	/**
	 * BLE のペアリング状況を返します。
	 *
	 * @return ペアリング中の場合はtrue
	 */
	public boolean isPairing() {
		return Global.getBle().isPairing();
	}

	public boolean isBleEnabled(){
		return Global.getBle().isBleEnabled();
	}

	/**
	 * アップロード機能スタンバイか否かを返します。
	 *
	 * @return スタンバイ中の場合はtrue
	 */
	public boolean isUploadStandby() {
		// Standby means the negation of isUploading, read from a new MeterGraphApp.
		return !new MeterGraphApp(activity).isUploading();
	}

	public void receiveEntity(Date startDate, Long numberOfDays, String requestID) {
		getSequenceController().receiveEntity(startDate, numberOfDays, requestID);
	}

	public boolean receiveDailySummary() {
		return getSequenceController().receiveDailySummary();
	}


	public boolean isSelectedTermToday() {
		return getSequenceController().isSelectedTermToday();
	}

	/**
	 * Returns true only for a one-day term starting on today. For example, targetDay equal to
	 * today with numberOfDays 7 gives false.
	 */
	public boolean isSelectedTermToday(Date targetDay, long numberOfDays, Date today) {
		boolean result = false;
		// calenderにおける今日と受信データの先頭を比較
		result =  CalendarUtils.equalDays(targetDay, today);
		result = result && 1 == numberOfDays;

		return result;
	}


	/**
	 * 引数を保存します。
	 *
	 * @param requestID
	 * @param label
	 * @param value
	 */
	public void putArgLong(String requestID, String label, Long value) {
		// The key is requestID + "." + label, so the same label under different IDs does not
		// collide; "X" with "today" becomes "X.today".
		synchronized (args) {
			args.putLong(requestID + "." + label, value);
		}
	}

	/**
	 * 引数を取得します。
	 *
	 * @param label 値の名前
	 * @return 設定されている場合は設定されている値、設定されていない場合は0
	 */
	public Long getArgLong(String requestID, String label) {
		synchronized (args) {
			// A missing key returns 0, not null.
			return args.getLong(requestID + "." + label, 0);
		}
	}

	/**
	 * 引数を保存します。
	 *
	 * @param requestID
	 * @param label
	 * @param value
	 */
	public void putArgDate(String requestID, String label, Date value) {
		synchronized (args) {
			// Dates are stored as epoch milliseconds; a null value throws before anything is
			// stored.
			args.putLong(requestID + "." + label, value.getTime());
		}
	}

	/**
	 * 引数を取得します。
	 *
	 * @param label 値の名前
	 * @return 設定されている場合は設定されている値、設定されていない場合は現在日時
	 */
	public Date getArgDate(String requestID, String label) {
		synchronized (args) {
			// A missing key returns the current time, so an unset date cannot be told apart from
			// "now".
			return new Date(args.getLong(requestID + "." + label, new Date().getTime()));
		}
	}

	/**
	 * 引数を保存します。
	 *
	 * @param requestID
	 * @param label
	 * @param value
	 */
	public void putArgBoolean(String requestID, String label, Boolean value) {
		synchronized (args) {
			// The Boolean is unboxed for putBoolean, so a null value throws.
			args.putBoolean(requestID + "." + label, value);
		}
	}

	/**
	 * 引数を取得します。
	 *
	 * @param label 値の名前
	 * @return 設定されている場合は設定されている値、設定されていない場合はfalse
	 */
	public Boolean getArgBoolean(String requestID, String label) {
		synchronized (args) {
			// A missing key returns false, which is also what restoreAlert sees for an alert that
			// was never shown.
			return args.getBoolean(requestID + "." + label, false);
		}
	}

	/**
	 * 引数を保存します。
	 *
	 * @param requestID
	 * @param label
	 * @param value
	 */
	public void putArgString(String requestID, String label, String value) {
		synchronized (args) {
			args.putString(requestID + "." + label, value);
		}
	}

	/**
	 * 引数を取得します。
	 *
	 * @param label 値の名前
	 * @return 設定されている場合は設定されている値、設定されていない場合は空文字列
	 */
	public String getArgString(String requestID, String label) {
		synchronized (args) {
			// A missing key returns a new empty string, never null.
			return args.getString(requestID + "." + label, new String());
		}
	}

	/**
	 * シーケンスコントローラを返します。
	 * @return
	 */
	private SequenceControllerImpl getSequenceController() {
		// Casts the activity's controller; any other implementation would throw
		// ClassCastException.
		return (SequenceControllerImpl)activity.getSequenceController();
	}
}
