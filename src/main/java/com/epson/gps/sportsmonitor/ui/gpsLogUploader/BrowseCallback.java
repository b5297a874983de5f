/*
 * Handles the web response for browsing one log record from the list fragment. onStart shows the
 * fragment's waiting progress. onSuccess keeps the AuthResult on the fragment, opens a wide web
 * view on the detail URL, then calls clearFragments. The URL is built from the result body, the
 * record key of the item's log and the serial number. onFailure drops the stored result and shows
 * an error fragment carrying the exception.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.gps.sportsmonitor.ui.webview.WebViewBuilder;

final class BrowseCallback implements UploadListener {

    final FragmentGpsLogList fragment;

    public BrowseCallback(FragmentGpsLogList fragment, LogListItem workoutRef) {
        this.fragment = fragment;
        this.workoutRef = workoutRef;
    }

    @Override
    public final void onStart() {
        this.fragment.showWaitingProgress("FragmentGpsLogList:PROGRESS_BROWSE_WORKOUT");
    }

    @Override
    public final void onSuccess(AuthResult result) {
        // The result is stored on the fragment before the URL is built, because the next line
        // reads it back from there.
        fragment.authResult = result;
        String workoutDetail = ServiceUrls.getLoginDetailUrl(fragment.authResult.body,
                FragmentGpsLogList.getRecordKey(workoutRef.log), fragment.serialNumber);
        WebViewBuilder builder = new WebViewBuilder();
        builder.setWideViewEnabled(true);
        ActivityWebView.start(this.fragment, builder.withUrl(workoutDetail));
        fragment.clearFragments();
    }

    /*
     * Handle <Error result> response.
     */
    @Override
    public final void onFailure(WebException error) {
        // The result is cleared so no stale value survives a failed request.
        fragment.authResult = null;
        // MSG_06_06_01 covers unlisted codes. Server-side faults map to the service-unavailable
        // text, an unfinished account maps to the rejection text, and the listed web auth errors
        // map to the user-error text.
        int errorTextId = R.string.MSG_06_06_01;
        switch (error.errorCode) {
            case ERR_SV_MAINTENANCE:
            case ERR_SV_ILLEGAL:
            case ERR_SV_UNDEFINED_NACK_CODE:
            case ERR_SV_ILLEGAL_RESPONSE_XML:
            case ERR_SV_ILLEGAL_RESPONSE:
                errorTextId = R.string.MESSAGE_USER_SERVICE_NOT_AVAILABLE;
                break;
            case ERR_SV_1012_ACCOUNT_NOT_FINISHED:
                errorTextId = R.string.MESSAGE_SERVICE_LOGIN_REJECTED;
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
        final String errorCode = ErrorCodeFormatter.buildServiceErrorCode(fragment.getCode(),
                error);
        // The WebException travels with the error fragment under KEY_WEB_FAILED, along with the
        // text and the formatted code.
        fragment.createFragmentWithMessageArgs(FragmentGpsLogList.ERROR_IN_SEQUENCE, errorTextId, errorCode, FragmentGpsLogList.KEY_WEB_FAILED, error);
    }

    private final LogListItem workoutRef;
}
