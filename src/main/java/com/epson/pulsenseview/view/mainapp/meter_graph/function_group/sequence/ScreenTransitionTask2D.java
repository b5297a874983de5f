package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * Writes the phone time back to the wristband and reads its totals of today into the daily summary table, then reads
 * the simple summary (ScreenTransitionTask3S), which builds today's daily summary from that table.
 */
public class ScreenTransitionTask2D extends TermTask {
    private final static String TASK_ID = ScreenTransitionTask2D.class.getSimpleName();

    public ScreenTransitionTask2D() {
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
        ScreenTransitionTask3S.setArgs(context.getAccessor(), requestId, startDate, today);
        context.getAccessor().send(requestId, new ScreenTransitionTask3S());
    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
        accessor.putArgBoolean(_requestId, ARG_TIME_WRITTEN, false);
    }
}
