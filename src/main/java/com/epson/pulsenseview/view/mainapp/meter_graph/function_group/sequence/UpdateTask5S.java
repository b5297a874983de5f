/*
 * Fetches simple-summary data over the stored term and, unlike the one-day screen-transition
 * version, can leave the update chain early. On success it stores the term, builds
 * daily-summary-equivalent data when the term includes today, ends the button and sets
 * simple-summary mode on. An invalid data class ID means the device does not support simple
 * summaries: the mode is switched off, the error display is reverted, and control jumps straight
 * to UploadSequence2Task1U. Any other failure alerts only for screen-transition or update requests
 * and then continues as if it had succeeded. Every path except that early jump refreshes wellness
 * and goes on to UpdateTask7S.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.helper.TimeMeasurementHelper;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * 簡易サマリー取得完了コールバック
 * 簡易サマリー非対応の場合は、アップロードシーケンスに移行する。
 */
public class UpdateTask5S implements ICallbackTask {

    private final static String TASK_ID;
    static {
        TASK_ID = UpdateTask5S.class.getSimpleName();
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
        LogUtils.d("[PERFORMANCE_DATA_SYNC] 簡易サマリー取得開始");
        // Unlike ScreenTransitionTask3S, the span is the stored numberOfDays, so several days can
        // be requested in one call.
        context.getSimpleSummaryData(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
        TimeMeasurementHelper.start("get.simplesummary.disp.graph", " : " + TASK_ID + " send");
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] 簡易サマリー取得終了");
        TimeMeasurementHelper.lap("get.simplesummary.disp.graph", " : " + TASK_ID + " receive start");
        // データ受信処理
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        // longValue() on this Long in the success branch throws on null, so setArgs must have
        // stored a day count.
        Long numberOFDays = context.getArgLong(requestId, ARG_NUMBER_OF_DAYS);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        // The string comparison against the enum name sends null and every non-success result into
        // the failure branch.
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
            // 成功
            // データ保存
            context.receiveEntity(startDate, numberOFDays, requestId);
            // ・受信した簡易サマリーデータに当日が含まれている場合、デイリーサマリー相当データ構築
            if (context.isSelectedTermToday(startDate, numberOFDays.longValue(), today)) {
                // For example, a seven-day term that ends on today builds the daily summary, while
                // a term lying wholly in the past skips it.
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

                // 次のタスクセット
                UploadSequence2Task1U.setArgs(context.getAccessor(), requestId, startDate, numberOFDays, today);
                // 次のシーケンスへ
                context.getAccessor().send(requestId, new UploadSequence2Task1U());
                // Returning here skips the wellness refresh, the hand-off to UpdateTask7S and the
                // closing timing lap, so the upload task is this path's only next step.
                return;
            } else {
                // 更新シーケンス・画面遷移シーケンスから呼ばれている
                if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                        context.getAccessor().isUpdateSequenceRequest(requestId)) {
                    // The button is ended and simple-summary mode set to true even when no alert
                    // is shown, which matches the success path.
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
        UpdateTask7S.setArgs(context.getAccessor(), requestId, startDate, numberOFDays, today);
        // 次のシーケンスへ
        context.getAccessor().send(requestId, new UpdateTask7S());
        // The lap is taken only on paths that reach UpdateTask7S, because the unsupported-data
        // path has already returned.
        TimeMeasurementHelper.lap("get.simplesummary.disp.graph", " : " + TASK_ID + " receive end");
    }

    /**
     * All three arguments are stored; UpdateTask7S and UploadSequence2Task1U later get the same
     * values again through their own setArgs.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgLong(_requestId, ARG_NUMBER_OF_DAYS, numberOfDays);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
