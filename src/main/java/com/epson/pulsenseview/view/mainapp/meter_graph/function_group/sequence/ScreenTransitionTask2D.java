package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * Writes the phone time back to the wristband, then reads the simple summary (ScreenTransitionTask3S).
 */
public class ScreenTransitionTask2D implements ICallbackTask {
    private final static String TASK_ID = ScreenTransitionTask2D.class.getSimpleName();

    private final static String ARG_START_DATE = "startDate";
    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] 時刻書き戻し開始");
        context.writebackTime(requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] 時刻書き戻し終了");
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
        } else if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                context.getAccessor().isUpdateSequenceRequest(requestId)) {
            context.showErrorAlert(context.getAccessor().getLastError(requestId));
        }
        ScreenTransitionTask3S.setArgs(context.getAccessor(), requestId, startDate, today);
        context.getAccessor().send(requestId, new ScreenTransitionTask3S());

    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
