package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.pulsenseview.application.IWebDataGetListener;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.WebAuthHelper;

/**
 * Handles a web request's status. Nothing happens once the fragment is stopped, and success moves
 * on to doSyncDone. A failed access-token check first tries a token refresh. Every other failure
 * is reported in the WEB group.
 */
final class WebAuthHandler implements IWebDataGetListener {
    final PulseLogUploadFragment fragment;

    WebAuthHandler(final PulseLogUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGet(LocalError web_status, WebResponseEntity entity) {
        if (fragment.isStopped()) return;
        if (web_status == LocalError.ERROR_NONE) {
            fragment.doSyncDone();
        } else if (web_status == LocalError.WEB_PROFILE_NOT_FOUND) {
            // Profile-not-found is also kept in lastError before it is reported.
            fragment.lastError = LocalError.WEB_PROFILE_NOT_FOUND;
            fragment.reportLocalError(web_status, ErrorGroup.WEB);
        } else if (web_status ==
                LocalError.WEB_ACCESS_TOKEN_VERIFICATION_FAILED) {
            // The refresh result is returned directly and picks the path. A response that is not
            // ok reports its own error, an ok one sets step 9 and restarts the sync, and a null
            // one falls through to UNKNOWN_ERROR.
            WebResponseEntity weathStatus =
                    new WebAuthHelper(fragment.getActivity()).doUpdateAccessToken();
            if (weathStatus != null && !weathStatus.isOk()) {
                fragment.reportLocalError(weathStatus.getLocalError(), ErrorGroup.WEB);
                return;
            } else if (weathStatus != null) {
                fragment.step = 9;
                fragment.restartSync();
                return;
            }
            fragment.reportLocalError(LocalError.UNKNOWN_ERROR, ErrorGroup.WEB);

        } else if (web_status != null) {
            fragment.reportLocalError(web_status, ErrorGroup.WEB);
        } else {
            fragment.reportLocalError(LocalError.UNKNOWN_ERROR, ErrorGroup.WEB);
        }
    }
}
