/*
 * Runs TermTask's flow with receive unset, so a successful upload hands no entity to the context.
 * The request is only uploadData with the request id, and the stored dates are read back in
 * onReceiveResponse. next forwards only the start date, because the web fetch that follows reads a
 * single day, and it runs even when the upload failed.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * Uploads the synced data of a screen transition, then fetches from the web server (UploadSequence1Task2W).
 */
public class UploadSequence1Task1U extends TermTask {
    private final static String TASK_ID = UploadSequence1Task1U.class.getSimpleName();

    public UploadSequence1Task1U() {
        super(TASK_ID, "アップロード", false);
    }

    @Override
    void request(CallbackTaskContext context, String requestId) {
        context.uploadData(requestId);
    }

    @Override
    void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today) {
        UploadSequence1Task2W.setArgs(context.getAccessor(), requestId, startDate);
        context.getAccessor().send(requestId, new UploadSequence1Task2W());
    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Date today) {
        String _requestId = accessor.generateRequestID(requestId, TASK_ID);
        accessor.putArgDate(_requestId, ARG_START_DATE, startDate);
        accessor.putArgDate(_requestId, ARG_TODAY, today);
    }
}
