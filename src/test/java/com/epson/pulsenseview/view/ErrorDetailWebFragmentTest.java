package com.epson.pulsenseview.view;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.epson.pulsenseview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The error-detail page (job 38): the help page named in the host's "URL" extra is shown, and the
 * cancel button hands control back to the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ErrorDetailWebFragmentTest {

    public static class Host extends FragmentActivity implements ErrorDetailWebFragment.IOnButtonCancelListener {
        boolean cancelled;

        @Override
        public void onButtonClicked() {
            cancelled = true;
        }
    }

    @Test
    public void showsTheHelpPageAndCancels() {
        Intent intent = new Intent().putExtra("URL", "http://127.0.0.1/help/en/error/10-0400-0013.html");
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        ErrorDetailWebFragment fragment = new ErrorDetailWebFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();

        WebView webView = (WebView) fragment.getView().findViewById(R.id.error_detail_webview);
        assertEquals("http://127.0.0.1/help/en/error/10-0400-0013.html", shadowOf(webView).getLastLoadedUrl());
        fragment.getView().findViewById(R.id.error_detail_cancel).performClick();
        assertTrue(host.cancelled);
    }
}
