/*
 * First step of the term-change sequence. request reads the start date and day count stored under
 * this requestId and asks the context for cached data. next refreshes the wellness view, stores
 * the arguments for ChangeTermTask2W under the same requestId and sends it. The arguments are
 * stored before sending, because the next task's request reads them.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * Reads a newly selected term from the cache, then fetches it from the web server (ChangeTermTask2W).
 */
public class ChangeTermTask1C extends TermTask {
    private final static String TASK_ID = ChangeTermTask1C.class.getSimpleName();

    public ChangeTermTask1C() {
        super(TASK_ID, "キャッシュ取得", true);
    }

    @Override
    void request(CallbackTaskContext context, String requestId) {
        context.getCache(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
    }

    @Override
    void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today) {
        context.refreshWellness(true);
        ChangeTermTask2W.setArgs(context.getAccessor(), requestId, startDate, numberOfDays, today);
        context.getAccessor().send(requestId, new ChangeTermTask2W());
    }

    /**
     * Stores the arguments under this task's TASK_ID for requestId. Callers must do this before
     * sending the task.
     */
    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        putArgs(accessor, requestId, TASK_ID, startDate, numberOfDays, today);
    }
}
