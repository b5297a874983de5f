/*
 * Repeats TermTask's response handling by hand with a fixed length of one day from the stored
 * start date. On success the day becomes the entity; on a failure inside a screen-transition or
 * update sequence the last error is shown as an alert. Either way the wellness view is refreshed
 * and the merge task is sent with the same start date, so the chain goes on after a failed fetch.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * Fetches the displayed day from the web server, then merges today (UploadSequence1Task3M).
 */
public class UploadSequence1Task2W implements ICallbackTask {
    private final static String TASK_ID = UploadSequence1Task2W.class.getSimpleName();

    private final static String ARG_START_DATE = "startDate";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] Web取得開始");
        // The day count is fixed at one, the same 1L that onReceiveResponse passes to
        // receiveEntity.
        context.getData(context.getArgDate(requestId, ARG_START_DATE), 1L, requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] Web取得終了");
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
            context.receiveEntity(startDate, 1L, requestId);
        } else if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                context.getAccessor().isUpdateSequenceRequest(requestId)) {
            context.showErrorAlert(context.getAccessor().getLastError(requestId));
        }
        context.refreshWellness(true);
        UploadSequence1Task3M.setArgs(context.getAccessor(), requestId, startDate);
        context.getAccessor().send(requestId, new UploadSequence1Task3M());

    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
    }
}
