/*
 * Follows TermTask's flow with receive set: getData asks for the stored term, a successful
 * response becomes the entity, and a failed one in a screen-transition or update sequence raises
 * TermTask's alert. next runs on both outcomes. It refreshes the wellness view, ends the progress
 * display and updates the new icon, and it sends no further task.
 */
package com.epson.pulsenseview.view.mainapp.meter_graph.function_group.sequence;

import java.util.Date;

/**
 * Fetches a past term from the web server when no wristband is paired, then ends the update.
 */
public class UpdateTask3W extends TermTask {
    private final static String TASK_ID = UpdateTask3W.class.getSimpleName();

    public UpdateTask3W() {
        super(TASK_ID, "Web取得", true);
    }

    @Override
    void request(CallbackTaskContext context, String requestId) {
        context.getData(context.getArgDate(requestId, ARG_START_DATE), context.getArgLong(requestId, ARG_NUMBER_OF_DAYS), requestId);
    }

    @Override
    void next(CallbackTaskContext context, String requestId, Date startDate, Long numberOfDays, Date today) {
        context.refreshWellness(true);
        context.progressEnd();
        context.updateNewIcon();
    }

    public static void setArgs(CallbackTaskAccessor accessor, String requestId, Date startDate, Long numberOfDays, Date today) {
        putArgs(accessor, requestId, TASK_ID, startDate, numberOfDays, today);
    }
}
