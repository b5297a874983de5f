/*
 * Base listener for the activity's AuthTask steps. On success it stores the AuthResult on the
 * activity and calls the subclass hook onProceed, unless a cancel is pending, in which case
 * cancelIfPending has already shown the prompt. On failure it maps the web error code to a message
 * text and builds an error code from the activity code and the error. It then shows the error
 * dialog with a WebFailedClickListener.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;

abstract class UploadCallback implements UploadListener{

    final ActivityGpsLogUpload activity;

    UploadCallback(ActivityGpsLogUpload activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // We do nothing at onStart()
    }

    @Override
    public final void onSuccess(AuthResult result){
        // If the user has a cancel pending, the result is neither stored nor acted on.
        if(activity.cancelIfPending()==false){
            activity.workoutData = result;
            onProceed();
        }
    }

    /**
     * Subclasses continue the sequence here, and workoutData is already set when it runs.
     */
    abstract void onProceed();

    /*
     * Handle <Error result> response.
     *
     * gps:AuthResult を結果返却するWeb API共通のエラーハンドリングを行う
     */
    @Override
    public final void onFailure(WebException error) {
        // Marking the upload as started first disables the cancel button and makes any later step
        // stop at cancelIfPending.
        activity.markUploadStarted();
        // The network text is the default for every code not listed below.
        int errorTextId = R.string.MESSAGE_NETWORK_ERROR_NOT_AVAILABLE;
        switch(error.errorCode){
            case ERR_SV_MAINTENANCE:
            case ERR_SV_ILLEGAL:
            case ERR_SV_UNDEFINED_NACK_CODE:
            case ERR_SV_ILLEGAL_RESPONSE_XML:
            case ERR_SV_ILLEGAL_RESPONSE:
                errorTextId = R.string.MESSAGE_AUTH_SERVICE_NOT_AVAILABLE;
            break;
            case ERR_SV_1012_ACCOUNT_NOT_FINISHED:
                errorTextId = R.string.MESSAGE_AUTH_SERVICE_LOGIN_REJECTED;
                break;
            case ERR_SV_1003_WEB_AUTH_FAILED:
            case ERR_SV_1004_WEB_AUTH_LONG_LOGIN_ID:
            case ERR_SV_1005_WEB_AUTH_INVALIDATE_LOGIN_ID:
            case ERR_SV_1006_WEB_AUTH_EXIST_LOGIN_ID:
            case ERR_SV_1007_WEB_AUTH_LONG_LOGIN_PWD:
            case ERR_SV_1008_WEB_AUTH_INVALIDATE_LOGIN_PWD:
            case ERR_SV_1009_WEB_AUTH_LONG_MAIL_ADDR:
            case ERR_SV_1010_WEB_AUTH_EXIST_MAIL_ADDR:
            case ERR_SV_1011_WEB_AUTH_INVALIDATE_MAIL_ADDR:
               errorTextId = R.string.MESSAGE_AUTH_SERVICE_USER_ERROR;
               break;
            default:
                break;
        }
        String errorCode = ErrorCodeFormatter.buildServiceErrorCode(activity.getCode(), error);
        // showErrorDialog does nothing if a cancel or error dialog was already shown.
        activity.showErrorDialog(errorTextId, errorCode, new WebFailedClickListener(activity, error));
    }
}
