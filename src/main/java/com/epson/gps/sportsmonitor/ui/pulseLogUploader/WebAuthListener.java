package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

/**
 * Listener for the web login upload. Success turns the response body into the login redirect URL,
 * passes it to showMessage and then finishes web auth. Failure reports the exception.
 */
final class WebAuthListener implements UploadListener {
    final PulseLogUploadFragment fragment;

    WebAuthListener(final PulseLogUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(AuthResult result) {
        String url = ServiceUrls.getPulseLoginRedirectUrl(result.body);

        fragment.showMessage(url);
        fragment.finishWebAuth();
    }

    @Override
    public final void onFailure(WebException ex) {
        // The resource id and the error code are both derived from the exception, and the
        // exception itself is passed along with the two fixed tags.
        fragment.reportError("FragmentActivityData:ERROR_WEB_AUTH_NEORUN",
                ErrorResourceLookup.getErrorResourceId(ex),
                ErrorCodeFormatter.errorCodeFor(fragment, ex),
                "Common:WEB_FAILED", ex);
    }

    @Override
    public final void onStart() {
    }
}
