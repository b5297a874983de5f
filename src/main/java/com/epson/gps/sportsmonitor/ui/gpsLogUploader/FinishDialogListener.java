/*
 * Any button on the finish dialog, whichever was pressed, hands off to
 * ActivityGpsLogUpload.sendAndFinish for the activity.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {

    final ActivityGpsLogUpload activity;

    FinishDialogListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityGpsLogUpload.sendAndFinish(activity);
    }

}
