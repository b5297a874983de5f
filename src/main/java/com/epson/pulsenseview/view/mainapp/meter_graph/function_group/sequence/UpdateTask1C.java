/*
 * Reads cached data for the selected term, then chooses the next step of the update chain.
 * onSendRequest asks the context for the cache over startDate and numberOfDays; onReceiveResponse
 * stores it on success, and on failure alerts only for screen-transition or update requests. It
 * always refreshes wellness before routing. Pairing sends UpdateTask2D with all three arguments.
 * Otherwise a term that does not include today goes to UpdateTask3W, and a term that does include
 * today passes only today to UpdateTask4W.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * キャッシュ取得完了コールバック
 */
public class UpdateTask1C implements ICallbackTask {
    private final static String TASK_ID;
    static {
        TASK_ID = UpdateTask1C.class.getSimpleName();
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
        LogUtils.d("[PERFORMANCE_DATA_SYNC] キャッシュ取得開始");
        // Unlike the simple-summary tasks, the span comes from the stored numberOfDays rather than
        // a fixed single day.
        context.getCache(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] キャッシュ取得終了");
        // データ設定
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        // This value must have been stored by setArgs: longValue() in the term check unboxes it
        // and throws NullPointerException on null, although the pairing branch only passes it on.
        Long numberOFDays = context.getArgLong(requestId, ARG_NUMBER_OF_DAYS);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
            // 成功
            // データ保存
            context.receiveEntity(startDate, numberOFDays, requestId);
        } else {
            // 失敗
            // 画面遷移・更新シーケンスから呼ばれている
            if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                    context.getAccessor().isUpdateSequenceRequest(requestId)) {
                context.showErrorAlert(context.getAccessor().getLastError(requestId));
            }
            // その他のエラーは無視して処理を続ける
        }

        // Wellness更新
        context.refreshWellness(true);

        // Pairing is checked first, so while it holds the term test is never reached.
        if(context.isPairing()) {
            // 次のタスクセット
            UpdateTask2D.setArgs(context.getAccessor(), requestId, startDate, numberOFDays, today);
            // 次のシーケンスへ
            context.getAccessor().send(requestId, new UpdateTask2D());
        }
        else if(!context.isSelectedTermToday(startDate, numberOFDays.longValue(), today)) {
            // 次のタスクセット
            UpdateTask3W.setArgs(context.getAccessor(), requestId, startDate, numberOFDays, today);
            // 次のシーケンスへ
            context.getAccessor().send(requestId, new UpdateTask3W());
        }
        else {
            // 次のタスクセット
            UpdateTask4W.setArgs(context.getAccessor(), requestId, today);
            // 次のシーケンスへ
            context.getAccessor().send(requestId, new UpdateTask4W());
        }
    }

    /**
     * numberOfDays is stored as a Long next to the two dates, and all three go under the request
     * ID derived from TASK_ID.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgLong(_requestId, ARG_NUMBER_OF_DAYS, numberOfDays);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
