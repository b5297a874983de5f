/*
 * Requests merged daily-summary data for today as part of the first upload sequence and ends that
 * chain, because no next task is sent. On success the result is stored as a one-day entity
 * starting at today. On failure an alert is shown only for screen-transition or update requests.
 * In every case progress display ends first and then wellness gets a forced refresh, whatever term
 * is selected.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * アップロード用マージドデイリーサマリーデータ取得完了コールバック
 */
public class UploadSequence1Task3M implements ICallbackTask {
    private final static String TASK_ID;
    static {
        TASK_ID = UploadSequence1Task3M.class.getSimpleName();
    }

    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] Web取得開始");
        // The merged request takes only a date and no day count, and receiveEntity later treats
        // the result as a single day.
        context.getDailySummaryMergedData(context.getArgDate(requestId, ARG_TODAY), requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] Web取得終了");
        // データ設定
        Date today = context.getArgDate(requestId, ARG_TODAY);
        // The failure branch does not return, so progress display ends and the forced wellness
        // refresh runs after an error too.
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
            // 成功
            // データ保存
            context.receiveEntity(today, 1L, requestId);
        } else {
            // 失敗
            // 画面遷移・更新シーケンスから呼ばれている
            if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                    context.getAccessor().isUpdateSequenceRequest(requestId)) {
                context.showErrorAlert(context.getAccessor().getLastError(requestId));
            }
            // その他のエラーは無視して処理を続ける
        }

        // 進捗表示終了
        context.progressEnd();
        // Wellness更新
        context.refreshWellnessForce(true);
    }

    /**
     * Only today is needed; it is stored under the request ID derived from this task's class name.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
