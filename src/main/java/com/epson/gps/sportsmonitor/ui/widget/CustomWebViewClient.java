/*
 * Routes link clicks inside the WebView and, after each page load, marks links inside iframes so
 * that they open outside the app. onPageFinished prefixes every iframe anchor href with
 * "PrefExtBrower", and shouldOverrideUrlLoading recognises that prefix, strips it and hands the
 * rest to an ACTION_VIEW intent.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

public final class CustomWebViewClient extends WebViewClient {

    @Override  // extends WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The length test keeps substring from throwing on URLs shorter than the 13-character
            // prefix; the prefix match ignores case.
            if (url.length() >= 13 && "PrefExtBrower".equalsIgnoreCase(url.substring(0, "PrefExtBrower".length())))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring("PrefExtBrower".length()))); 
                view.getContext().startActivity(intent);
            }
            else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            } else if (url.contains("runconnectsmp")) {
                WebViewCallback cb = ((MyWebView)view).listener; 
                if (cb != null) {
                    cb.onReloadRequested();
                }
            } else {
                // Any other scheme is parsed as an intent URI; clearing component and selector
                // leaves the target to be resolved by the system among activities that accept the
                // BROWSABLE category.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                view.getContext().startActivity(intent);
            }
        } catch (ActivityNotFoundException ex) {
            ; // Eat it
        } catch (URISyntaxException ex) {
            ;
        }
        // True is returned in every branch, including when no activity is found or the URI cannot
        // be parsed, so the WebView never loads the URL by itself; http and https pages load
        // through the explicit loadUrl above.
        return true;
    }

    @Override  // extends WebViewClient
    public final void onPageFinished(WebView view, String url){
        super.onPageFinished(view, url);
        if (view instanceof MyWebView) {
            WebViewCallback cb = ((MyWebView)view).listener; 
            if (cb != null) {
                // Notify the event
                cb.onTitleChanged(view.getTitle());
            }
        }
        
        // The script uses jQuery from the loaded page to rewrite the anchors found in its iframes.
        view.loadUrl("javascript:$(\"iframe\").contents().find(\"a\").each(function() {$(this).attr(\"href\",\"PrefExtBrower\"+$(this).attr(\"href\"));});");
    }
}
