/*
 * Sends no request of its own: onSendRequest only logs, and the work happens when a response for
 * this task arrives. onReceiveResponse ignores the result, takes the stored start date and today,
 * and starts the screen-transition upload with them, so the upload begins whatever the response
 * reports. Its arguments use its own keys and hold no day count, matching the two dates that
 * UploadSequence1Task1U.setArgs takes.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * Waits while an earlier upload is cancelled (CallbackTaskAccessor.receiveDataUploadCancel), then uploads again (UploadSequence1Task1U).
 */
public class UploadSequence1RetryTask1 implements ICallbackTask {
    private final static String TASK_ID = UploadSequence1RetryTask1.class.getSimpleName();

    private final static String ARG_START_DATE = "startDate";
    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] アップロード取消待ち");
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        UploadSequence1Task1U.setArgs(context.getAccessor(), requestId, startDate, today);
        context.getAccessor().send(requestId, new UploadSequence1Task1U());

    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
