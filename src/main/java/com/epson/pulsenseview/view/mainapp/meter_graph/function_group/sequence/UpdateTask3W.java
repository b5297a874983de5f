package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * Fetches a past term from the web server when no wristband is paired, then ends the update.
 */
public class UpdateTask3W implements ICallbackTask {
    private final static String TASK_ID = UpdateTask3W.class.getSimpleName();

    private final static String ARG_START_DATE = "startDate";
    private final static String ARG_NUMBER_OF_DAYS = "numberOfDays";
    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] Web取得開始");
        context.getData(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] Web取得終了");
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
        context.progressEnd();
        context.updateNewIcon();

    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgLong(_requestId, ARG_NUMBER_OF_DAYS, numberOfDays);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
