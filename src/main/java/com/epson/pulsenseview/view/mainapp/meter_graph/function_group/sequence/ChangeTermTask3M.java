/*
 * Reloads the merged daily summary for a stored "today" date. On success it loads a one-day entity
 * and, if the selected term is today, force-redraws the meter and graph. On failure it shows an
 * alert, but only for screen-transition or update requests. setArgs stores the date under the ID
 * that generateRequestID builds from the request and this task's ID.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;

import java.util.Date;

/**
 * 期間切替 シーケンス
 */
public class ChangeTermTask3M implements INonCancelableCallbackTask {

	/**
	 * 当日
	 */
	private static final String ARG_TODAY = "today";

	/**
	 * タスクを一意に識別するためのIDです。
	 */
	private static final String TASK_ID = ChangeTermTask3M.class.getSimpleName();

	@Override
	public String getTaskId() {
		// The simple class name is also the key part passed to generateRequestID in setArgs.
		return TASK_ID;
	}

	/**
	 * リクエストの送信をします。
	 *
	 * @param context コールバックタスクの共有コンテキストです。
	 */
	@Override
	public void onSendRequest(CallbackTaskContext context, String requestID) {
		// 一日サマリー取得
		context.getDailySummaryMergedData(context.getArgDate(requestID, ARG_TODAY), requestID);
	}

	/**
	 * 結果を待ちうけて処理をします。
	 *
	 * @param context コールバックタスクの共有コンテキストです。
	 */
	@Override
	public void onReceiveResponse(CallbackTaskContext context, String requestID) {

		// If setArgs never ran, this falls back to the current time.
		Date today = context.getArgDate(requestID, ARG_TODAY);

		// Any result other than the SUCCESS name, null included, takes the error branch.
		if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestID))) {
			// 1件取得してきた
			context.receiveEntity(today, 1L, requestID);

			// The redraw is forced with the first-boot flag set to true.
			if(context.isSelectedTermToday()){
				// Global.EntityをUIに反映
				context.refreshWellnessForce(true);

			}
		} else {
			// Failures from other kinds of request end here silently.
			if ( context.getAccessor().isScreenTransitionSequenceRequest(requestID) ||
					context.getAccessor().isUpdateSequenceRequest(requestID)) {
				context.showErrorAlert(context.getAccessor().getLastError(requestID));
			}
		}
	}

	/**
	 * リクエストに必要な各種引数をセットします。
	 *
	 * @param accessor アクセサです。
	 * @param requestID リクエストID
	 * @param today 当日
	 */
	public static void setArgs(CallbackTaskAccessor accessor, String requestID, Date today) {
		// The date goes under the grouped ID, not the raw requestID.
		String groupID = accessor.generateRequestID(requestID, TASK_ID);
		accessor.putArgDate(groupID, ARG_TODAY, today);
	}

}
