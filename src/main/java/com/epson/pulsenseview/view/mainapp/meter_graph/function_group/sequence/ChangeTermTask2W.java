/*
 * Second step of the term-change sequence. request fetches the stored start date and day count
 * through context.getData. next refreshes the wellness view and sends ChangeTermTask3M under the
 * same requestId, passing only today. The arguments are stored before sending, because the next
 * task's request reads them.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * Fetches the newly selected term from the web server, then merges today (ChangeTermTask3M).
 */
public class ChangeTermTask2W extends TermTask {
    private final static String TASK_ID = ChangeTermTask2W.class.getSimpleName();

    public ChangeTermTask2W() {
        super(TASK_ID, "Web取得", true);
    }

    @Override
    void request(CallbackTaskContext context, String requestId) {
        context.getData(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
    }

    @Override
    void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today) {
        context.refreshWellness(true);
        ChangeTermTask3M.setArgs(context.getAccessor(), requestId, today);
        context.getAccessor().send(requestId, new ChangeTermTask3M());
    }

    /**
     * Stores the arguments under this task's TASK_ID for requestId. This must happen before the
     * task is sent.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        putArgs(accessor, requestId, TASK_ID, startDate, numberOfDays, today);
    }
}
