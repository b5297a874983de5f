/*
 * Sends incoming-call and missed-call alerts to the paired BLE device, each kind through its own
 * copy of one gate, post and retry flow. Under the handler's lock, a call goes ahead only when
 * that kind is idle and its last start is null or at least 5000 ms old; it then marks the kind
 * busy, stamps the time and posts a Runnable that checks the BLE link and sends the request. The
 * completion callback clears that state, re-enters the method for up to two retries on ordinary
 * errors, and reports BLE_SERVICE_NOT_FOUND to the not-supported listener.
 */
package com.epson.pulsenseview.service.notification;

import android.os.Handler;

import com.epson.pulsenseview.ble.callback.BleCompletionCallback;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.global.Global;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * 【処理名】 着信履歴ノーティフィケーション
 * 【処理説明】着信履歴情報を提供するIAlertNotificationインタプリタ
 */
public class CallNotification implements IAlertNotification {

	//---------------------------------------------------------------------------
	// private定数
	//---------------------------------------------------------------------------
	/*処理リトライ数*/
	private static final int RETRY_COUNT_MAX = 2;
	/*連続処理間隔 msec*/
	private static final long CONTINUITY_EXECUTE_WAIT_MILL_SECOND = 5000;

	//---------------------------------------------------------------------------
	// private変数
	//---------------------------------------------------------------------------
	Handler handler;
	/**
	 * Listener for a device that lacks the alert service; it may be null, and each use checks for
	 * that.
	 */
	INotificationNotSupported notificationNotSupported;
	/*処理リトライカウンタ*/
	int retryIncommingCallCnt;
	/**
	 * Retries already made for the current missed-call request; the incoming-call counter above
	 * works the same way, and each is reset to 0 when its request ends.
	 */
	int retryMissedCallCnt;
	/*処理時間*/
	Date execIncommingCallTime;
	/**
	 * Start time of the running request, or null once it has ended, which lets the next call
	 * through at once; a non-null value keeps the gate shut for 5000 ms.
	 */
	Date execMissedCallTime;
	/*スレッド実行中フラグ*/
	boolean isIncommingCallRuntime;
	/**
	 * True from the moment a request is posted until its result or the BLE check ends it; while it
	 * is true, new calls of that kind are dropped.
	 */
	boolean isMissedCallRuntime;


	//---------------------------------------------------------------------------
	// 公開処理
	//---------------------------------------------------------------------------
	public CallNotification(Handler handler, INotificationNotSupported notificationNotSupported) {
		this.handler = handler;
		this.notificationNotSupported = notificationNotSupported;
		this.retryIncommingCallCnt = 0;
		this.retryMissedCallCnt = 0;
		this.execIncommingCallTime = null;
		this.execMissedCallTime = null;
		this.isIncommingCallRuntime = false;
		this.isMissedCallRuntime = false;
	}
	/**
	 * 着信通知サービス処理を実行する
	 */
	void onIncomingCall() {
		// Locking on the handler makes the gate check and flag update one step with the retry
		// path, which takes the same lock from the completion callback.
		synchronized (handler) {
			long ct = System.currentTimeMillis();
			/*連続実行排他の確認を行いエラー時には即時リターン*/
			if (isIncommingCallRuntime == false && execIncommingCallTime == null
				|| isIncommingCallRuntime == false && ct - execIncommingCallTime.getTime() >= CONTINUITY_EXECUTE_WAIT_MILL_SECOND) {
			} else {
				// Dropped: a request is still running, or the last one started under 5000 ms ago,
				// e.g. started at t and called again at t+3000.
				return;
			}
			//排他設定
			isIncommingCallRuntime = true;
			// Set before posting, so a second call that arrives before the Runnable runs is
			// already refused.
			execIncommingCallTime = new Date();

			/*ノーティフィケーション通知*/
			handler.post(new Runnable() {
				@Override
				public void run() {
					/*BLE接続が成立していない場合エラーで即時リターン*/
					if (Global.getBle() == null || Global.getBle().getBleService() == null || Global.getBle().isPairing() == false || Global.getBle().isBleEnabled() == false) {
						// Only the busy flag is cleared here; the time stamp stays, so another
						// incoming-call request is refused until 5000 ms after this one started.
						isIncommingCallRuntime = false;
						return;
					}
					/*着信通知サービス呼び出し*/
					Global.getBle().getBleService().requestIncommingCallAlertNotify(new BleCompletionCallback() {
						/**
						 * @fn void onComplete(...)
						 * 処理完了通知
						 * @param errorCode エラーコード
						 */
						@Override
						public void onComplete(LocalError errorCode) {
							/*エラー処理*/
							if (errorCode != LocalError.ERROR_NONE) {
								LogUtils.d("AlertNotificationService " + LogUtils.m() + " :getIncommingCallAlertNotify error: " + errorCode);
								// A missing service is treated as final: no retry, the listener is
								// told and the state is reset.
								if (LocalError.BLE_SERVICE_NOT_FOUND == errorCode) {
									//サービスが見つからない場合は利用不可を通知する
									if (notificationNotSupported != null) {
										notificationNotSupported.onNotificationNotSupported();
									}
									//リトライカウンタの初期化
									retryIncommingCallCnt = 0;
									isIncommingCallRuntime = false;
									execIncommingCallTime = null;
								} else if (retryIncommingCallCnt < RETRY_COUNT_MAX) {
									// Clearing the flag and time first lets the re-entrant call
									// pass its own gate and post a fresh attempt; the count then
									// rises, so errors at counts 0 and 1 retry and a third error
									// at count 2 gives up, three attempts in all.
									synchronized (handler) {
										//連続実行排他の解除
										isIncommingCallRuntime = false;
										execIncommingCallTime = null;
										//再実行
										onIncomingCall();
										retryIncommingCallCnt++;
									}
								} else {
									//リトライカウンタの初期化
									retryIncommingCallCnt = 0;
									isIncommingCallRuntime = false;
									execIncommingCallTime = null;
								}
								return;
							}
							LogUtils.d("AlertNotificationService " + LogUtils.m() + " :getIncommingCallAlertNotify success");
							//リトライカウンタの初期化
							retryIncommingCallCnt = 0;
							// Success resets the count and the gate, so the next call is accepted
							// without waiting.
							isIncommingCallRuntime = false;
							execIncommingCallTime = null;
						}
					});
				}
			});
		}
	}

	/**
	 * 着信不通通知サービス
	 */
	void onMisseeCall() {
		synchronized (handler) {
			long ct = System.currentTimeMillis();
			/*連続実行排他の確認を行いエラー時には即時リターン*/
			if (isMissedCallRuntime == false && execMissedCallTime == null
					|| isMissedCallRuntime == false && ct - execMissedCallTime.getTime() >= CONTINUITY_EXECUTE_WAIT_MILL_SECOND) {
			} else {
				return;
			}
			//排他設定
			isMissedCallRuntime = true;
			execMissedCallTime = new Date();

			/*ノーティフィケーション通知*/
			handler.post(new Runnable() {
				@Override
				public void run() {
					/*BLE接続が成立していない場合エラーで即時リターン*/
					if (Global.getBle() == null || Global.getBle().getBleService() == null || Global.getBle().isPairing() == false || Global.getBle().isBleEnabled() == false) {
						isMissedCallRuntime = false;
						return;
					}
					/*着信不通記録通知サービス呼び出し*/
					Global.getBle().getBleService().requestMissedCallAlertNotify(new BleCompletionCallback() {
						/**
						 * @fn void onComplete(...)
						 * 処理完了通知
						 * @param errorCode エラーコード
						 */
						@Override
						public void onComplete(LocalError errorCode) {
							/*エラー処理*/
							if (errorCode != LocalError.ERROR_NONE) {
								LogUtils.d("AlertNotificationService " + LogUtils.m() + " :getMissedCallAlertNotify error: " + errorCode);
								if (LocalError.BLE_SERVICE_NOT_FOUND == errorCode) {
									//サービスが見つからない場合は利用不可を通知する
									if (notificationNotSupported != null) {
										notificationNotSupported.onNotificationNotSupported();
									}
									//リトライカウンタの初期化
									retryMissedCallCnt = 0;
									isMissedCallRuntime = false;
									execMissedCallTime = null;
								} else if (retryMissedCallCnt < RETRY_COUNT_MAX) {
									// Same retry rule as incoming calls, counted in
									// retryMissedCallCnt.
									synchronized (handler) {
										//連続実行排他の解除
										isMissedCallRuntime = false;
										execMissedCallTime = null;
										//再実行
										onMisseeCall();
										retryMissedCallCnt++;
									}
								} else {
									//リトライカウンタの初期化
									retryMissedCallCnt = 0;
									isMissedCallRuntime = false;
									execMissedCallTime = null;
								}
								return;
							}
							LogUtils.d("AlertNotificationService " + LogUtils.m() + " :getMissedCallAlertNotify success");
							//リトライカウンタの初期化
							retryMissedCallCnt = 0;
							isMissedCallRuntime = false;
							execMissedCallTime = null;
						}
					});
				}
			});
		}
	}
}
