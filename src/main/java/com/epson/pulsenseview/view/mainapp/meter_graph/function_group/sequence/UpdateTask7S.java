/*
 * Fetches workout data over the stored term after UpdateTask5S and then routes by whether that
 * term includes today. Success needs no work here. A failure raises an alert only for
 * screen-transition or update requests, and the chain continues either way. A term without today
 * goes on to UpdateTask6C, and a term with today goes to UploadSequence2Task1U; both receive the
 * same start date, day count and today.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * エクササイズセッション取得完了コールバック
 * 簡易サマリーからのワークアウトセッション取得要求
 */
public class UpdateTask7S implements ICallbackTask {

    private final static String TASK_ID;
    static {
        TASK_ID = UpdateTask7S.class.getSimpleName();
    }

    private final static String ARG_START_DATE = "startDate";
    private final static String ARG_NUMBER_OF_DAYS = "numberOfDays";
    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] ワークアウト取得開始");
        // The span is the stored day count, which matches the simple-summary request made in
        // UpdateTask5S.
        context.getWorkoutData(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] ワークアウト取得終了");
        // データ受信処理
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        Long numberOFDays = context.getArgLong(requestId, ARG_NUMBER_OF_DAYS);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        // Both outcomes lead to the same term check, so a failed workout fetch never stops the
        // chain.
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
            // 成功: ここでは処理なし
        } else {
            // 失敗
            // 画面遷移・更新シーケンスから呼ばれている
            if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                    context.getAccessor().isUpdateSequenceRequest(requestId)) {
                context.showErrorAlert(context.getAccessor().getLastError(requestId));
            }
            // その他のエラーは無視して処理を続ける
        }

        // 選択期間に当日が含まれるか
        if (!context.isSelectedTermToday(startDate, numberOFDays.longValue(), today)) {
            // 次のタスクセット
            UpdateTask6C.setArgs(context.getAccessor(), requestId, startDate, numberOFDays, today);
            // 次のシーケンスへ
            context.getAccessor().send(requestId, new UpdateTask6C());
        } else {
            // 次のタスクセット
            UploadSequence2Task1U.setArgs(context.getAccessor(), requestId, startDate, numberOFDays, today);
            // 次のシーケンスへ
            context.getAccessor().send(requestId, new UploadSequence2Task1U());
        }
    }

    /**
     * Must run before this task is sent, because both callbacks read these three keys back.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgLong(_requestId, ARG_NUMBER_OF_DAYS, numberOfDays);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
