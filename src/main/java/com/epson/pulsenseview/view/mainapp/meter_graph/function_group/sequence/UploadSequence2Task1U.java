/*
 * Uploads with receive unset, so TermTask hands no entity on success and only shows its alert on a
 * failure in a screen-transition or update sequence. next then sends the merge task with only
 * today, the one stored value it needs, whether or not the upload succeeded.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * Uploads the synced data of an update, then merges today (UploadSequence2Task3M).
 */
public class UploadSequence2Task1U extends TermTask {
    private final static String TASK_ID = UploadSequence2Task1U.class.getSimpleName();

    public UploadSequence2Task1U() {
        super(TASK_ID, "アップロード", false);
    }

    @Override
    void request(CallbackTaskContext context, String requestId) {
        context.uploadData(requestId);
    }

    @Override
    void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today) {
        UploadSequence2Task3M.setArgs(context.getAccessor(), requestId, today);
        context.getAccessor().send(requestId, new UploadSequence2Task3M());
    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        putArgs(accessor, requestId, TASK_ID, startDate, numberOfDays, today);
    }
}
