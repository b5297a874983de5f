/*
 * Attaches the help fragment to a host activity and reads the URL its WebView last loaded. That
 * URL must be the English index under the test server's address, and fetching it must return the
 * page with the expected title. The WebView's client is then asked about two links. A link under
 * the same server must stay in the view with no activity started, while an outside link must be
 * taken over and open a view intent for that address.
 */
package com.epson.pulsenseview.view.setting;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.epson.pulsenseview.JobFixture;
import com.epson.pulsenseview.R;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help page of the side menu: it opens the help site's index on the platform host, which loads, keeps
 * the site's own links in place and hands outside links to the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Global.class)
public class HelpFragmentTest {

    /**
     * The rule runs the server whose address serves as the app's platform host, so the help URL
     * points at it.
     */
    @Rule
    public final JobFixture web = new JobFixture();

    @Test
    public void opensTheHelpIndexAndSendsOutsideLinksToTheBrowser() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HelpFragment fragment = new HelpFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        WebView page = (WebView) fragment.getView().findViewById(R.id.webr);
        String index = shadowOf(page).getLastLoadedUrl();
        assertEquals(web.server.url() + "/help/en/index.html", index);
        // Fetching the index over HTTP shows that the server serves the page the WebView was
        // pointed at.
        assertTrue(new String(new URL(index).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("<title>Help: index</title>"));
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(page, web.server.url() + "/help/en/faq.html"));
        assertNull(shadowOf(host).getNextStartedActivity());
        // true means the client handles the link itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://example.org/news"));
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/news", browser.getDataString());
    }
}
