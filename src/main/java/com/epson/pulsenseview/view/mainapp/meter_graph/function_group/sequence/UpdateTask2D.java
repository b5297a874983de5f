package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * Writes the phone time back to the wristband and reads its totals of today into the daily summary table, then reads
 * the simple summary (UpdateTask5S), which builds today's daily summary from that table.
 */
public class UpdateTask2D extends TermTask {
    private final static String TASK_ID = UpdateTask2D.class.getSimpleName();

    public UpdateTask2D() {
        super(TASK_ID, "時刻書き戻し", false);
    }

    @Override
    void request(CallbackTaskContext context, String requestId) {
        requestBand(context, requestId);
    }

    @Override
    void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today) {
        if (readDailySummary(context, requestId)) {
            return;
        }
        UpdateTask5S.setArgs(context.getAccessor(), requestId, startDate, numberOfDays, today);
        context.getAccessor().send(requestId, new UpdateTask5S());
    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        putArgs(accessor, requestId, TASK_ID, startDate, numberOfDays, today);
        accessor.putArgBoolean(accessor.generateRequestID(requestId, TASK_ID), ARG_TIME_WRITTEN, false);
    }
}
