/*
 * Receives the result of the account check started by FragmentGpsLogList.startLoad and either
 * moves on to the device connection or shows an ERROR_IN_SEQUENCE dialog. Both paths check the
 * fragment's pending flag first, so a cancelled load ends without further steps, and then write
 * authResult.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

/**
 * Callback excuted after verifying the user's account.
 *
 */
final class GpsLogUploadCallback implements UploadListener {

    GpsLogUploadCallback(final FragmentGpsLogList fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onSuccess(final AuthResult response) {
        if (fragment.isSequenceDone()) {
            return;
        }

        // Key is good.
        fragment.authResult = response;
        // If the device is connected, the device step starts at once; otherwise the user is asked
        // to connect and the dialog's positive button continues.
        if (fragment.appState.isDeviceConnected()) {
            fragment.requestDeviceConnection();
        } else {
            final String tag = FragmentGpsLogList.NOTIFY_REQUEST_DEVICE_CONNECTION;
            fragment.showConnectDeviceAlert(tag);
        }
    }

    @Override
    public final void onFailure(final WebException exception) {
        // A cancelled load ends quietly unless the failure is a data parse error, which is still
        // reported.
        boolean handled = fragment.finishIf(!ErrorResourceLookup.isDataParseError(exception) && fragment.pending);
        if (handled) {
            return;
        }

        // Clear the auth result.
        fragment.authResult = null;

        //
        final String tag = FragmentGpsLogList.ERROR_IN_SEQUENCE;
        int message = R.string.alert_gps_log_upload_failed;

        //
        switch (exception.errorCode) {
            case ERR_SV_ILLEGAL:
            case ERR_SV_ILLEGAL_RESPONSE:
            case ERR_SV_ILLEGAL_RESPONSE_XML:
            case ERR_SV_UNDEFINED_NACK_CODE:
            case ERR_SV_MAINTENANCE:
                message = R.string.error_maintenance;
                break;
            case ERR_SV_1012_ACCOUNT_NOT_FINISHED:
                message = R.string.COM_ERR_1012;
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
                message = R.string.activate_toast_account;
                break;
        }
        //
        final String code = fragment.getCode();
        // The fragment's override ends the sequence before showing the dialog, and the exception
        // stored under KEY_WEB_FAILED lets its positive button open the error page.
        final String errorCode2 = ErrorCodeFormatter.buildServiceErrorCode(code, exception);
        //
        fragment.createFragmentWithMessageArgs(tag, message, errorCode2, FragmentGpsLogList.KEY_WEB_FAILED, exception);
    }

    final FragmentGpsLogList fragment;
}
