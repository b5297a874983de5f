/*
 * Signs in, then shows the body-condition page. The base class runs the sign-in task. This class
 * shows a wait fragment when the task starts. On success it loads a body login URL built from the
 * auth body and the current time. On failure it shows an "ERROR_LOGIN" dialog that carries the
 * exception, and confirming that dialog may open a URL and then ends the screen.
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
import com.epson.gps.sportsmonitor.support.DateUtil;
import com.epson.gps.sportsmonitor.ui.widget.WebViewParams;

public final class BodyConditionFragment extends WebViewFragmentBase {

    public BodyConditionFragment() {
        // Set in the constructor so the wide view setting is in place before the fragment is
        // shown.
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
        // Unlike the dashboard, this URL also includes the current time.
        String url = ServiceUrls.getBodyLoginUrl(auth.body, DateUtil.now());
        loadUrl(url);
        clearFragments();
    }

    @Override
    protected final void onFailure(WebException error) {
        // The exception is stored in the dialog arguments under "Common:WEB_FAILED", and
        // onPositiveClick reads it back from there, so the key must match.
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
        // Other dialog tags are ignored here.
        if ("ERROR_LOGIN".equals(tag)) {
            WebException failed = (WebException)((AlertDialogFragment)fragment).getParcelableArgument("Common:WEB_FAILED");
            // The text from ErrorResourceLookup.getErrorMessage is treated as a URL. A blank
            // result means there is nothing to open.
            CharSequence url = ErrorResourceLookup.getErrorMessage(failed);
            if (!StringUtils2.isBlank(url)) {
                openUrlFromText(url);
            }
            // Runs whether or not a URL was opened, so confirming the error always ends the
            // screen.
            notifyFinished();
        }
    }
}
