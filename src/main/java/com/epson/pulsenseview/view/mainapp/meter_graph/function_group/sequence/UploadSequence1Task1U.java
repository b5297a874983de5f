package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * Uploads the synced data of a screen transition, then fetches from the web server (UploadSequence1Task2W).
 */
public class UploadSequence1Task1U implements ICallbackTask {
    private final static String TASK_ID = UploadSequence1Task1U.class.getSimpleName();

    private final static String ARG_START_DATE = "startDate";
    private final static String ARG_TODAY = "today";

    @Override
    public String getTaskId() {
        return TASK_ID;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] アップロード開始");
        context.uploadData(requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] アップロード終了");
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
        } else if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                context.getAccessor().isUpdateSequenceRequest(requestId)) {
            context.showErrorAlert(context.getAccessor().getLastError(requestId));
        }
        UploadSequence1Task2W.setArgs(context.getAccessor(), requestId, startDate);
        context.getAccessor().send(requestId, new UploadSequence1Task2W());

    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
