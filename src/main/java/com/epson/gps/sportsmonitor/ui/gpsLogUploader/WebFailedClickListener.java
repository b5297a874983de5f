/*
 * Dialog click handler for a failed web request: it looks up the error page text for the
 * WebException and, when that text is not blank, opens it in ActivityWebView as a wide view. The
 * upload activity is then finished, whichever button was pressed.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.content.DialogInterface;

import com.epson.gps.common.download.WebException;
import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.sportsmonitor.errors.ErrorResourceLookup;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.gps.sportsmonitor.ui.webview.WebViewBuilder;

/**
 * Shows the error page, if there is one, and finishes the upload activity.
 *
 */
final class WebFailedClickListener implements DialogInterface.OnClickListener {

    public WebFailedClickListener(final ActivityGpsLogUpload activity, final WebException exception) {
        super();

        this.activity = activity;
        this.webException = exception;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        CharSequence error = ErrorResourceLookup.getErrorMessage(webException);
        if (!StringUtils2.isBlank(error)) {
            final WebViewBuilder builder = new WebViewBuilder().withWideView();
            ActivityWebView.start(
                    activity,
                    builder.withUrl(error));
        }
        // Finishing comes after the start call, so the web view is launched from the activity
        // before it closes.
        activity.finish();
    }

    final ActivityGpsLogUpload activity;
    private final WebException webException;
}
