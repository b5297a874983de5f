/*
 * Fetches one day of data starting at today and ends its chain, because no next task is sent. On
 * success the data is stored as a one-day entity, and on failure an alert is shown only for
 * screen-transition or update requests. Wellness gets a forced refresh only when the screen's
 * selected term is today. Progress display is then ended and the New icon updated in every case.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * 最新データ取得コールバック
 */
public class UpdateTask4W implements ICallbackTask {
    private final static String TASK_ID;
    static {
        TASK_ID = UpdateTask4W.class.getSimpleName();
    }

    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] Web取得開始");
        // setArgs stores only today, so this request always spans the single day that begins at
        // today.
        context.getData(context.getArgDate(requestId, ARG_TODAY), 1L, requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] Web取得終了");
        // データ設定
        Date today = context.getArgDate(requestId, ARG_TODAY);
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

        // This overload takes no dates and so relies on the context's current selection, not on
        // the term this chain was started with.
        if (context.isSelectedTermToday()) {
            // Wellness更新
            context.refreshWellnessForce(true);
        }

        // 進捗表示終了
        context.progressEnd();
        // Newアイコン更新
        context.updateNewIcon();
    }

    /**
     * Only today is stored, because this task needs neither a start date nor a day count.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
