/*
 * Handles the reload button once per upload state. After uploadStarted is set, further clicks do
 * nothing. The first click switches the labels and bars to the summary-waiting state and then
 * stops current work according to the stage.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class ReloadClickListener extends BlockUIViewClickListener {

    final ActivityGpsLogUpload activity;

    public ReloadClickListener(ActivityGpsLogUpload activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClicked(View view) {
        if (activity.uploadStarted) {
            return;
        }
        // Marked before anything else, so a repeated click returns early above.
        activity.markUploadStarted();

        activity.fullProgressText.setTextId(R.string.uploading_workout_data_waiting_reload);
        activity.summaryProgressText.setTextId(R.string.uploading_workout_data_uploading_summary);
        activity.cancelButton.setTextId(R.string.uploading_workout_data_uploading_cancel);
        activity.fullProgressBar.setVisibility(View.INVISIBLE);
        activity.summaryProgressBar.setVisibility(View.VISIBLE);

        // In stage 7 the running upload task in serialWriter is cancelled. In the transfer and
        // upload stages and stage 5, the app manager flag is set instead. Any other stage gets
        // only the UI change.
        switch (activity.stage) {
        case 7:
            activity.serialWriter.cancelUpload();
            break;
        case ActivityGpsLogUpload.STAGE_DATA_TRANSFER:
        case ActivityGpsLogUpload.STAGE_UPLOAD:
        case ActivityGpsLogUpload.STAGE_UPLOAD2:
        case 5:
            activity.appManager.setFlag(true);
            break;
        }
    }

}
