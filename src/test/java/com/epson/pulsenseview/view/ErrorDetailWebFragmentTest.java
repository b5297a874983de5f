/*
 * Opens the error-detail screen the way its start helper launches it from another activity, then
 * checks that its web view loaded the help page for a local error from the test server, that the
 * server really serves that page, and that the cancel button finishes the screen.
 */
package com.epson.pulsenseview.view;

import android.app.Activity;
import android.webkit.WebView;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.HelpUrl;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.ErrorDetailWebActivity;
import com.epson.pulsenseview.global.Global;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error-detail page, as an error dialog's detail button opens it: the help site's page for the error's
 * code loads, and the cancel button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class ErrorDetailWebFragmentTest {

    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void showsTheErrorsHelpPageAndCloses() throws Exception {
        // A bare activity is the launcher; start records an intent on it, which is replayed to
        // build the detail screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorDetailWebActivity.start(from, HelpUrl.getHelpLocalErrorURL(LocalError.WEB_PROFILE_NOT_FOUND));
        Activity detail = Robolectric.buildActivity(ErrorDetailWebActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // Runs the load queued during setup before the last loaded URL is read.
        ShadowLooper.idleMainLooper();

        String page = shadowOf((WebView) detail.findViewById(R.id.error_detail_webview)).getLastLoadedUrl();
        assertEquals(web.server.url() + "/help/en/error/10-0404-0024.html", page);
        // Fetching the page confirms its content is served, not only that the URL was formed.
        assertTrue(new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<title>Error 10-0404-0024</title>"));
        detail.findViewById(R.id.error_detail_cancel).performClick();
        assertTrue(detail.isFinishing());
    }
}
