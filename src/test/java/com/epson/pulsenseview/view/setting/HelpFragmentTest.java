package com.epson.pulsenseview.view.setting;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.epson.pulsenseview.R;
import com.epson.pulsenseview.global.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 38, the help page of the side menu: it opens the help site's index on the platform host, keeps
 * the site's own links in place and hands outside links to the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HelpFragmentTest {

    @After
    public void tearDown() {
        System.clearProperty("sportsmonitor.server");
    }

    @Test
    public void opensTheHelpIndexAndSendsOutsideLinksToTheBrowser() throws Exception {
        for (String name : new String[]{"context", "saveState"}) {   // the app's context and the screens' saved state
            Field field = Global.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("context") ? RuntimeEnvironment.getApplication() : field.getType().newInstance());
        }
        System.setProperty("sportsmonitor.server", "http://127.0.0.1:8765");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HelpFragment fragment = new HelpFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        WebView web = (WebView) fragment.getView().findViewById(R.id.webr);
        assertEquals("http://127.0.0.1:8765/help/en/index.html", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/help/en/faq.html"));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/news"));
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/news", browser.getDataString());
    }
}
