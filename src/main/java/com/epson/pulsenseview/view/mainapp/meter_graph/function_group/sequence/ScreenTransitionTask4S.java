/*
 * Follows ScreenTransitionTask3S: requests one day of workout data from the start date and, once
 * the response arrives, picks the upload path. Success needs no work here. A failure raises an
 * alert only for screen-transition or update requests and otherwise continues. isUploadStandby
 * then decides the branch: true sends UploadSequence1Task1U with the same dates, and false queues
 * UploadSequence1RetryTask1 and then sends an upload-cancel request.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * エクササイズセッション取得完了コールバック
 * 簡易サマリーからのワークアウトセッション取得要求
 */
public class ScreenTransitionTask4S implements ICallbackTask {

    private final static String TASK_ID;
    static {
        TASK_ID = ScreenTransitionTask4S.class.getSimpleName();
    }

    private final static String ARG_START_DATE = "startDate";
    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] ワークアウト取得開始");
        // As in ScreenTransitionTask3S, the span is fixed at one day from the stored start date.
        context.getWorkoutData(context.getArgDate(requestId, ARG_START_DATE), 1L, requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] ワークアウト取得終了");
        // データ受信処理
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        // Both outcomes fall through to the same routing below, so a failed workout fetch never
        // stops the upload step.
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

        // Whether an upload is waiting decides between the normal upload task and the retry task;
        // startDate and today are handed on unchanged either way.
        if(context.isUploadStandby()) {
            // 次のタスクセット
            UploadSequence1Task1U.setArgs(context.getAccessor(), requestId, startDate, today);
            // 次のシーケンスへ
            context.getAccessor().send(requestId, new UploadSequence1Task1U());
        }
        else {
            // 次のタスクセット
            UploadSequence1RetryTask1.setArgs(context.getAccessor(), requestId, startDate, today);
            // 次のシーケンスへ
            context.getAccessor().send(requestId, new UploadSequence1RetryTask1());

            // アップロード中断要求を送信
            context.sendDataUploadCancel();
        }
    }

    /**
     * Must run before this task is sent, because both callbacks read startDate and today through
     * these keys.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
