/*
 * Runs TermTask's flow with receive set, so a successful merged read becomes the context's entity.
 * The request passes the start date, day count and today to getDailySummaryMergedData. next then
 * forces a wellness refresh and sends nothing, so the chain ends whether or not the read
 * succeeded.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * After the input screen closes, reads the displayed term merged with the entered data.
 */
public class ReturnInputTask1M extends TermTask {
    private final static String TASK_ID = ReturnInputTask1M.class.getSimpleName();

    public ReturnInputTask1M() {
        super(TASK_ID, "マージデータ取得", true);
    }

    @Override
    void request(CallbackTaskContext context, String requestId) {
        context.getDailySummaryMergedData(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), context.getArgDate(requestId, ARG_TODAY), requestId);
    }

    @Override
    void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today) {
        context.refreshWellnessForce(true);
    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        putArgs(accessor, requestId, TASK_ID, startDate, numberOfDays, today);
    }
}
