package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import com.epson.pulsenseview.constant.MeterStatus;
import com.epson.pulsenseview.utility.LogUtils;

import java.util.Date;

/**
 * The shape the term tasks share: one request with the stored term, on success the entity received (where the task
 * reads one), on failure the alert of the screen transition and update sequences, then the next step.
 */
abstract class TermTask implements ICallbackTask {
    final static String ARG_START_DATE = "startDate";
    final static String ARG_NUMBER_OF_DAYS = "numberOfDays";
    final static String ARG_TODAY = "today";
    final static String ARG_TIME_WRITTEN = "timeWritten";

    private final String taskId;
    private final String step;
    private final boolean receive;

    TermTask(String taskId, String step, boolean receive) {
        this.taskId = taskId;
        this.step = step;
        this.receive = receive;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public void onSendRequest(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] " + step + "開始");
        request(context, requestId);
    }

    @Override
    public void onReceiveResponse(CallbackTaskContext context, String requestId) {
        LogUtils.d("[PERFORMANCE_DATA_SYNC] " + step + "終了");
        Date startDate = context.getArgDate(requestId, ARG_START_DATE);
        Long numberOfDays = context.getArgLong(requestId, ARG_NUMBER_OF_DAYS);
        Date today = context.getArgDate(requestId, ARG_TODAY);
        if (MeterStatus.SUCCESS.name().equals(context.getAccessor().getResponseResult(requestId))) {
            if (receive) {
                context.receiveEntity(startDate, numberOfDays, requestId);
            }
        } else if (context.getAccessor().isScreenTransitionSequenceRequest(requestId) ||
                context.getAccessor().isUpdateSequenceRequest(requestId)) {
            context.showErrorAlert(context.getAccessor().getLastError(requestId));
        }
        next(context, requestId, startDate, numberOfDays, today);
    }

    /** Sends the request of this task. */
    abstract void request(CallbackTaskContext context, String requestId);

    /** Sends the next step, or ends the sequence. */
    abstract void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today);

    /** A D task's request to the band: the phone's time written back, then today's totals read into the daily summary table. */
    void requestBand(CallbackTaskContext context, String requestId) {
        if (context.getArgBoolean(requestId, ARG_TIME_WRITTEN)) {
            context.getDailySummaryData(context.getArgDate(requestId, ARG_TODAY), requestId);
        } else {
            context.writebackTime(requestId);
        }
    }

    /** After a D task's time writeback, sends the task again under its id for today's totals; false once they are read. */
    boolean readDailySummary(CallbackTaskContext context, String requestId) {
        if (context.getArgBoolean(requestId, ARG_TIME_WRITTEN)) {
            return false;
        }
        context.putArgBoolean(requestId, ARG_TIME_WRITTEN, true);
        context.getAccessor().send(requestId.substring(0, requestId.length() - taskId.length() - 1), this);
        return true;
    }

    static void putArgs(CallbackTaskAccessor accessor, String requestId, String taskId, Date startDate, Long numberOfDays, Date today) {
        String _requestId = accessor.generateRequestID(requestId, taskId);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgLong(_requestId, ARG_NUMBER_OF_DAYS, numberOfDays);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
