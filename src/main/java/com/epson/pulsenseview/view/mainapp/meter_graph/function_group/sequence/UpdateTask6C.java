/*
 * Reads the stored term from the cache with receive set, so TermTask hands a successful read to
 * receiveEntity. next refreshes the wellness view and passes the start date, day count and today
 * on to the upload task. The upload is sent even when the cache read failed, after TermTask's
 * alert where that applies.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * Reads the selected past term from the cache again after the wristband sync, then uploads (UploadSequence2Task1U).
 */
public class UpdateTask6C extends TermTask {
    private final static String TASK_ID = UpdateTask6C.class.getSimpleName();

    public UpdateTask6C() {
        super(TASK_ID, "キャッシュ取得", true);
    }

    @Override
    void request(CallbackTaskContext context, String requestId) {
        context.getCache(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
    }

    @Override
    void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today) {
        context.refreshWellness(true);
        UploadSequence2Task1U.setArgs(context.getAccessor(), requestId, startDate, numberOfDays, today);
        context.getAccessor().send(requestId, new UploadSequence2Task1U());
    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        putArgs(accessor, requestId, TASK_ID, startDate, numberOfDays, today);
    }
}
