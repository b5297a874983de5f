/*
 * Forwards page title changes of a MyWebView to the WebViewCallback in its listener field, passing
 * the view's current title; other WebView types and a null listener are ignored.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class CustomWebChromeClient extends WebChromeClient {

    @Override  // extends WebChromeClient
    public final void onReceivedTitle(WebView view, String title) {
        if (view instanceof MyWebView) {
            WebViewCallback cb = ((MyWebView)view).listener; 
            if (cb != null) {
                // Notify the event
                cb.onTitleChanged(view.getTitle());
            }
        }
    }
}
