/*
 * Fetches one day of simple summary and then always hands off to ScreenTransitionTask4S.
 * onSendRequest asks the context for that day, starting at the stored start date;
 * onReceiveResponse later runs with the same requestId, stores the result and sets simple-summary
 * mode. Arguments reach this task through the accessor under a request ID made from the caller's
 * ID and TASK_ID, so setArgs has to run before the task is sent. A failure with an invalid data
 * class ID turns simple-summary mode off. Other failures only raise an alert for screen-transition
 * or update requests, and the chain goes on in every case.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * 簡易サマリー取得完了コールバック
 */
public class ScreenTransitionTask3S implements ICallbackTask {

    /**
     * The simple class name serves both as this task's identity and as the suffix setArgs joins to
     * the caller's request ID.
     */
    private final static String TASK_ID;
    static {
        TASK_ID = ScreenTransitionTask3S.class.getSimpleName();
    }

    private final static String ARG_START_DATE = "startDate";
    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] 簡易サマリー取得開始");
        // The day count is fixed at 1L, so this step only covers the start date itself; timing
        // starts after the request is issued, and the laps in onReceiveResponse are measured from
        // it.
        context.getSimpleSummaryData(context.getArgDate(requestId, ARG_START_DATE), 1L, requestId);
        TimeMeasurementHelper.start("get.simplesummary.disp.graph", " : " + TASK_ID + " send");
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] 簡易サマリー取得終了");
        TimeMeasurementHelper.lap("get.simplesummary.disp.graph", " : " + TASK_ID + " receive start");
        // データ受信処理
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        // Success is found by comparing the enum name as a string, so any other result, null
        // included, goes to the failure branch.
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
            // 成功
            // データ保存
            context.receiveEntity(startDate, 1L, requestId);
            // ・受信した簡易サマリー1日データが当日の場合、デイリーサマリー相当データ構築
            if (context.isSelectedTermToday(startDate, 1L, today)) {
                // Only when that single day is today does the daily-summary-equivalent data get
                // built; past days are stored but not turned into a daily summary.
                context.receiveDailySummary();
            }
            // 操作ボタン終了
            context.updateButtonEnd();

            // 簡易サマリー対応モード
            context.getAccessor().setSimpleSummaryMode(true);
        } else {
            // 失敗
            if (context.getAccessor().getLastError(requestId) == LocalError.BLE_COMMAND_INVALID_DATA_CLASS_ID) {
                // 簡易サマリー非対応とする
                context.getAccessor().setSimpleSummaryMode(false);
                // エラー表示状態を戻す
                context.getAccessor().revertShowError();
            } else {
                // 画面遷移・更新シーケンスから呼ばれている
                if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                        context.getAccessor().isUpdateSequenceRequest(requestId)) {
                    // Requests from other kinds of sequence fail silently here, though the button
                    // is still ended and simple-summary mode is still set to true.
                    context.showErrorAlert(context.getAccessor().getLastError(requestId));
                }
                // 操作ボタン終了
                context.updateButtonEnd();

                // 簡易サマリー対応モード
                context.getAccessor().setSimpleSummaryMode(true);
            }
            // その他のエラーは無視して処理を続ける
        }
        // Wellness更新
        context.refreshWellness(true);

        // 次のタスクセット
        ScreenTransitionTask4S.setArgs(context.getAccessor(), requestId, startDate, today);
        // 次のシーケンスへ
        context.getAccessor().send(requestId, new ScreenTransitionTask4S());
        // This lap is taken after the next task has been sent, so the measured time includes
        // queueing ScreenTransitionTask4S.
        TimeMeasurementHelper.lap("get.simplesummary.disp.graph", " : " + TASK_ID + " receive end");
    }

    /**
     * Writes both dates under the derived request ID; these are the startDate and today keys that
     * this task's callbacks read back, and the same dates are later passed on to
     * ScreenTransitionTask4S.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
