/*
 * Reads one day of cached data starting at the stored date. On success it loads the entity; on
 * failure it shows an alert for screen-transition or update requests. Meter and graph are then
 * redrawn whatever the outcome. Finally it always chains one more task: ScreenTransitionTask2D
 * when BLE is enabled and pairing is reported, otherwise UploadSequence1Task2W. setArgs must store
 * startDate, today and firstBoot first; missing dates fall back to the current time and a missing
 * firstBoot to false.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * 画面遷移やアップデートシーケンスに用いられるキャッシュ取得です。
 *
 */
public class ScreenTransitionTask1C implements ICallbackTask {

	/**
	 * 期間開始日を表す引数です。
	 */
	private static final String ARG_START_DATE = "startDate";

	/**
	 * 当日
	 */
	private static final String ARG_TODAY = "today";

	/**
	 * 初回起動
	 */
	private static final String ARG_FIRST_BOOT = "firstBoot";

	/**
	 * タスクを一意に識別するためのIDです。
	 */
	private static final String TASK_ID = ScreenTransitionTask1C.class.getSimpleName();

	@Override
	public String getTaskId() {
		return TASK_ID;
	}

	/**
	 * リクエストの送信をします。
	 *
	 * @param context コールバックタスクの共有コンテキストです。
	 */
	@Override
	public void onSendRequest(CallbackTaskContext context, String requestID) {
		// The request always asks for exactly one day from the stored start date.
		LogUtils.d("[PERFORMANCE_DATA_SYNC] キャッシュ取得開始");

		// 1日分取得
		context.getCache(context.getArgDate(requestID, ARG_START_DATE), 1L, requestID);
	}

	/**
	 * 結果を待ちうけて処理をします。
	 *
	 * @param context コールバックタスクの共有コンテキストです。
	 */
	@Override
	public void onReceiveResponse(CallbackTaskContext context, String requestID) {
		LogUtils.d("[PERFORMANCE_DATA_SYNC] キャッシュ取得終了");

		Date targetDate = context.getArgDate(requestID, ARG_START_DATE);
		Date today		= context.getArgDate(requestID, ARG_TODAY);
		// A missing firstBoot reads as false, so the refresh below then runs as a normal one.
		boolean firstBoot = context.getArgBoolean(requestID, ARG_FIRST_BOOT);

		// エラーなく終了していれば、送信結果を引数に展開します。
		if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestID))) {

			// The entity span of 1 day matches the one-day request sent.
			context.receiveEntity(targetDate, 1L, requestID);

		} else {
			// Failures from other kinds of request skip the alert but still go on to the refresh
			// and the next task.
			if ( context.getAccessor().isScreenTransitionSequenceRequest(requestID) ||
					context.getAccessor().isUpdateSequenceRequest(requestID)) {
				context.showErrorAlert(context.getAccessor().getLastError(requestID));
			}
		}

		// メーターとグラフを再描画
		context.refreshWellness(firstBoot);

		// Both branches pass targetDate on; only the BLE branch also needs today.
		if(context.isBleEnabled() && context.isPairing()) {
			// セッションを取得
			ScreenTransitionTask2D.setArgs(context.getAccessor(), requestID, targetDate, today);
			// Arguments are stored before send so the next task finds them under its grouped ID.
			context.getAccessor().send(requestID, new ScreenTransitionTask2D());
		}else{
			// タスクに引数を設定し、次に遷移
			UploadSequence1Task2W.setArgs(context.getAccessor(), requestID, targetDate);
			context.getAccessor().send(requestID, new UploadSequence1Task2W());
		}
	}

	/**
	 * リクエストに必要な各種引数をセットします。
	 *
	 * @param accessor アクセサです。
	 * @param requestID リクエストID
	 * @param startDate ターゲット日
	 * @param today 当日
	 * @param firstBoot 初回起動フラグ
	 */
	public static void setArgs(CallbackTaskAccessor accessor, String requestID, Date startDate, Date today, boolean firstBoot) {
		// startDate, today and firstBoot are all stored under one grouped ID built from requestID
		// and this task's ID.
		String groupID = accessor.generateRequestID(requestID, TASK_ID);
		accessor.putArgDate(groupID, ARG_START_DATE, startDate);
		accessor.putArgDate(groupID, ARG_TODAY,today);
		accessor.putArgBoolean(groupID, ARG_FIRST_BOOT, firstBoot);
	}

}
