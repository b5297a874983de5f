/*
 * Signs in, then shows the dashboard. The base class runs the sign-in task. Its start shows a wait
 * fragment, and its success loads a login redirect URL built from the auth body alone. On failure
 * an "ERROR_LOGIN" dialog holds the exception, and confirming it may open a URL and then ends the
 * screen.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import android.app.DialogFragment;

import com.epson.gps.common.app.AlertDialogFragment;
import com.epson.gps.common.download.AuthResult;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.WebException;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.sportsmonitor.errors.ErrorCodeFormatter;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;
import com.epson.gps.sportsmonitor.ui.widget.WebViewParams;

public final class DashboardFragment extends WebViewFragmentBase {

    public DashboardFragment() {
        // Wide view is set at construction, before the fragment is shown.
        setParams(
                new WebViewParams()
                .setWideViewEnabled(true));
    }

    @Override
    protected final void startLoading() {
        createWaitFragment();
    }

    @Override
    protected final void onSuccess(AuthResult auth) {
        String url = ServiceUrls.getLoginRedirectUrl(auth.body);
        loadUrl(url);
        clearFragments();
    }

    @Override
    protected final void onFailure(WebException error) {
        // The key "Common:WEB_FAILED" must match the one onPositiveClick uses to read the
        // exception back.
        createFragmentWithMessageArgs(
                "ERROR_LOGIN",
                ErrorResourceLookup.getErrorResourceId(error),
                ErrorCodeFormatter.errorCodeFor(this, error),
                "Common:WEB_FAILED",
                error);
        clearFragments();
    }

    @Override
    public final void onPositiveClick(DialogFragment fragment) {
        String tag = fragment.getTag();
        // Only the login error dialog is handled. Other tags do nothing.
        if ("ERROR_LOGIN".equals(tag)) {
            WebException failed = (WebException)((AlertDialogFragment)fragment).getParcelableArgument("Common:WEB_FAILED");
            // The lookup text is used as a URL, and nothing is opened when it is blank.
            CharSequence url = ErrorResourceLookup.getErrorMessage(failed);
            if (!StringUtils2.isBlank(url)) {
                openUrlFromText(url);
            }
            // Called in every case, so this dialog always closes the screen.
            notifyFinished();
        }
    }
}
