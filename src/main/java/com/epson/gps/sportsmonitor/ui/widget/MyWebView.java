/*
 * A LocaleWebView whose setup happens only when configureWebView is called: that call installs
 * custom view and chrome clients and applies fixed settings. The zoom and wide-view toggles change
 * the settings in place at any time. The listener is kept in a package-visible field for other
 * code to read.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.epson.gps.common.app.widget.LocaleWebView;

public class MyWebView extends LocaleWebView {
    WebViewCallback listener;

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void configureWebView() {
        final WebViewClient webViewClient = new CustomWebViewClient();
        this.setWebViewClient(webViewClient);
        final WebChromeClient webChromeClient = new CustomWebChromeClient();
        this.setWebChromeClient(webChromeClient);

        final WebSettings settings = this.getSettings();
        // JavaScript and DOM storage are on, but scripts cannot open windows automatically and
        // only a single window is supported.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The mixed-content setting exists from API 21 onward, so older devices keep their default
        // behavior.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pins text zoom at 100 percent.
        settings.setTextZoom(100);
    }

    public void setZoomEnable(boolean enabled) {
        final WebSettings settings = this.getSettings();
        settings.setBuiltInZoomControls(enabled);
        settings.setSupportZoom(enabled);
    }

    public void setWideViewEnable(boolean enabled) {
        final WebSettings settings = this.getSettings();
        settings.setUseWideViewPort(enabled);
        settings.setLoadWithOverviewMode(enabled);
        // The initial scale is set only when enabling; disabling leaves any earlier scale
        // unchanged.
        if (enabled) {
            this.setInitialScale(100);
        }
    }

    public void setMyWebViewtListener(WebViewCallback listener) {
        this.listener = listener;
    }
}
