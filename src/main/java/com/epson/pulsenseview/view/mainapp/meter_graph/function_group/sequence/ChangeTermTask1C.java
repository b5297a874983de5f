package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * Reads a newly selected term from the cache, then merges today (ChangeTermTask3M).
 */
public class ChangeTermTask1C implements ICallbackTask {
    private final static String TASK_ID = ChangeTermTask1C.class.getSimpleName();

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
        context.getCache(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] キャッシュ取得終了");
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        Long numberOfDays = context.getArgLong(requestId, ARG_NUMBER_OF_DAYS);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
            context.receiveEntity(startDate, numberOfDays, requestId);
        } else if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                context.getAccessor().isUpdateSequenceRequest(requestId)) {
            context.showErrorAlert(context.getAccessor().getLastError(requestId));
        }
        context.refreshWellness(true);
        ChangeTermTask3M.setArgs(context.getAccessor(), requestId, today);
        context.getAccessor().send(requestId, new ChangeTermTask3M());

    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgLong(_requestId, ARG_NUMBER_OF_DAYS, numberOfDays);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
