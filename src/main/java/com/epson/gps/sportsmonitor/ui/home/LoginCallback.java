/*
 * Drives the UI around an authentication upload on HomeFragment. A default dialog appears on
 * start, and success opens the login redirect URL built from the response body. Failure shows an
 * error message dialog.
 */
package com.epson.gps.sportsmonitor.ui.home;

import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.UploadListener;
import com.epson.gps.common.download.WebException;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;

final class LoginCallback implements UploadListener {
    final HomeFragment fragment;

    LoginCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
        this.fragment.createDefaultDialog();
    }

    @Override
    public final void onSuccess(AuthResult authResult) {
        this.fragment.openUrl(ServiceUrls.getPulseLoginRedirectUrl(authResult.body));
        this.fragment.dismissAllDialogs();
    }

    @Override
    public final void onFailure(WebException webException) {
        // Dismissing first means the error dialog shown next is not closed along with the earlier
        // ones.
        this.fragment.dismissAllDialogs();
        this.fragment.showMessageDialog("ERROR_WEB_AUTH_NEORUN", ErrorResourceLookup.getErrorResourceId(webException), ErrorCodeFormatter.errorCodeFor(this.fragment, webException), "Common:WEB_FAILED", webException);
    }
}
