package com.epson.pulsenseview.view.login;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.epson.pulsenseview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up (job 22): the platform's sign-up page opens with the one-time key, and a new key reloads
 * it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginSignupWebFragmentTest {

    @Test
    public void signupPageCarriesTheOneTimeKey() {
        System.setProperty("sportsmonitor.server", "http://127.0.0.1:8080");
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LoginSignupWebFragment fragment = new LoginSignupWebFragment();
            fragment.setOneTimeKey("00000042");
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

            WebView webView = (WebView) fragment.getView().findViewById(R.id.signup_webview);
            assertEquals("http://127.0.0.1:8080/signup?onetime_key=00000042", shadowOf(webView).getLastLoadedUrl());
            fragment.setOneTimeKey("00000043");
            assertEquals("http://127.0.0.1:8080/signup?onetime_key=00000043", shadowOf(webView).getLastLoadedUrl());
        } finally {
            System.clearProperty("sportsmonitor.server");
        }
    }
}
