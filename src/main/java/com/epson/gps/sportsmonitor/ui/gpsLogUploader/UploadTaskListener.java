/*
 * Reflects the upload task's events in the activity. Start and error hide the progress bar, mark
 * the upload started and set resultCode; progress drives the bar; completion shows the cancel
 * dialog. An error chooses a message by service error code, then either records the failure or
 * shows an error dialog.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.view.View;

import com.epson.gps.common.download.TransferListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

final class UploadTaskListener implements TransferListener {

    final ActivityGpsLogUpload activity;

    UploadTaskListener(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.serialWriter = null;
        activity.fullProgressBar.setVisibility(View.INVISIBLE);
        activity.markUploadStarted();
        // resultCode is 1 after start, 2 after an error and 3 after a data parse error; here
        // updateRecord gets id 0 and an empty message.
        activity.resultCode = 1;
        ActivityGpsLogUpload.updateRecord(activity, 0, "");
    }

    @Override
    public void onProgress(long max, long progress) {
        // The long sizes are cast to int, so a value past Integer.MAX_VALUE wraps.
        activity.fullProgressBar.setMax((int)max);
        activity.fullProgressBar.setProgress((int)progress);
    }

    @Override
    public void onComplete() {
        activity.showCancelDialog();
    }

    @Override
    public void onError(WebException e) {
        activity.resultCode = 2;
        activity.fullProgressBar.setVisibility(View.INVISIBLE);
        activity.markUploadStarted();
        int id;
        // Maps the service error code to a message resource; for example,
        // ERR_SV_9003_DATA_LIMIT_OVER gives the data limit text and any unlisted code gives the
        // generic upload failure text.
        switch (e.errorCode) {
        case ERR_SV_MAINTENANCE:
        case ERR_SV_UNDEFINED_NACK_CODE:
        case ERR_SV_ILLEGAL_RESPONSE:
        case ERR_SV_ILLEGAL_RESPONSE_XML:
        case ERR_SV_ILLEGAL:
            id = R.string.dialog_error_upload_fail_service;
            break;
        case ERR_SV_2000_PARSE_XML:
        case ERR_SV_2001_GPS_DATA_PARSE:
        case ERR_SV_2002_TRAINING_TIME:
        case ERR_SV_9002_GPS_MEASUREMENT_RECEIVE:
        case ERR_SV_9900_UNKNOWN:
        case ERR_SV_2901_TRAINING_DATA_REGISTER_FAILED:
        case ERR_SV_9004_VERSION:
            id = R.string.dialog_error_upload_fail_internal_server;
            break;
        case ERR_SV_9003_DATA_LIMIT_OVER:
            id = R.string.dialog_error_upload_fail_data_limit;
            break;
        default:
            id = R.string.dialog_error_upload_fail;
            break;
        }

        String message = ErrorCodeFormatter.buildServiceErrorCode(activity.getCode(), e);

        // Data parse errors are recorded through updateRecord with resultCode 3 and no dialog;
        // every other error shows the dialog with the activity's dialogListener.
        if (ErrorResourceLookup.isDataParseError(e)) {
            activity.resultCode = 3;
            ActivityGpsLogUpload.updateRecord(activity, id, message);
        } else {
            activity.showErrorDialog(id, message, activity.dialogListener);
        }

    }

}
