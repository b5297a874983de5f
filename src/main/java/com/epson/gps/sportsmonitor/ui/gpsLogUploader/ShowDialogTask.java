/*
 * When the upload callback proceeds and no cancel is pending, shows the notice dialog, whose
 * button starts the download through DialogClickListener.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

final class ShowDialogTask extends UploadCallback {

    final ActivityGpsLogUpload activity;

    ShowDialogTask(ActivityGpsLogUpload activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    void onProceed() {
        if (activity.cancelIfPending()) {
            return;
        }
        ActivityGpsLogUpload.showNoticeDialog(activity, new DialogClickListener(activity));
    }

}
