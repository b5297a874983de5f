/*
 * Hosts a MyWebView as the fragment's whole view and decides which URL it loads. WebViewParams
 * travel in the fragment arguments under "Common:WEBVIEW_PARAMS". onReady loads a URL saved by
 * onSaveInstanceState in preference to the params URL, and onConfigurationChanged reloads through
 * loadUrlWithLocale. Title changes and reload requests come back from the web view through a
 * WebViewFragmentCallback.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.epson.gps.common.support.StringUtils2;
import com.epson.gps.sportsmonitor.ui.BaseFragment2;

/**
 * The fragment class that wraps {@link MyWebView}.
 */
public class WebViewFragment extends BaseFragment2 {

	public static final WebViewFragment newInstance(WebViewParams params) {
		WebViewFragment i = new WebViewFragment();
		i.setParams(params);
		return i;
	}
	
	public final Fragment setParams(WebViewParams params) {
	    // Params are kept in the arguments bundle, which the framework restores when it recreates
	    // the fragment.
	    getOrCreateArguments().putParcelable("Common:WEBVIEW_PARAMS", params);
	    return this;
	}

   /** A flag for that the Fragment have been created the View (and thus created WebView instance) */
    private boolean viewCreated;
	
	////////////////////////////////////////
	// Lifecycle methods

   	@Override  // extends Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       	// A web view left from an earlier view creation is destroyed before a new one replaces it.
       	if (webView != null) {
       		webView.destroy();
		}
		webView = new MyWebView(getActivity());
       	webView.configureWebView();
       	webView.setZoomEnable(true);
        webView.setMyWebViewtListener(new WebViewFragmentCallback(this));

    	webView.setReloadPageOnRefreshText(false);
		viewCreated = true;
    	return webView;
    }

    @Override  // extends BaseFragment2
    public void onReady(Bundle savedInstanceState) {
        super.onReady(savedInstanceState);
        CharSequence urlToLoad = null;
        // A URL saved before recreation wins over the params URL, so the page the user had
        // navigated to is shown again.
        if (savedInstanceState != null) {
            urlToLoad = savedInstanceState.getString("URL", null);
        }

        WebViewParams params = (WebViewParams) getArguments().getParcelable("Common:WEBVIEW_PARAMS");     
        // Without params only a saved URL is loaded; if it is blank, nothing is loaded.
        if (params == null) {
            if (!StringUtils2.isBlank(urlToLoad)) {
                webView.loadUrl(urlToLoad.toString());
            }
        }
        else {
            webView.setWideViewEnable(params.wideViewEnabled);
            if (StringUtils2.isBlank(urlToLoad)) {
               urlToLoad = params.url;
            }
            if (!StringUtils2.isBlank(urlToLoad)) {
            	webView.loadUrl(urlToLoad.toString());
            }
        }
    }
    
    @Override  // extends BaseFragment2
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("URL", webView.getUrl());
    }
    
    @Override  // extends BaseFragment2
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        boolean reload = true;
        WebViewParams params = (WebViewParams) getArguments().getParcelable("Common:WEBVIEW_PARAMS");     
        if (params != null) {
        	// With forceUrl set and a non-blank params URL, a configuration change returns to that
        	// URL instead of reloading the current page.
        	if (params.forceUrl && !StringUtils2.isBlank(params.url)) {
        		reload = false;
        	}
        }
        if (reload) {
        	webView.loadUrlWithLocale(webView.getUrl());
        }
        else {
        	webView.loadUrlWithLocale(params.url.toString());        	
        }
    }

    @Override  // extends BaseFragment2
 	public void onPause() {
     super.onPause();
     // The web view is paused and resumed by hand only below API level 21.
     if (Build.VERSION.SDK_INT < 21) {
         webView.onPause();
     }
 }

    @Override  // extends BaseFragment2
    public void onResume() {
        if (Build.VERSION.SDK_INT < 21) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override  // extends Fragment
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override  // extends Fragment
    public void onDestroy() {
        if (webView != null) {
            if (Build.VERSION.SDK_INT < 21) {
                // Below API level 21 the web view is destroyed here; on newer versions only the
                // reference is dropped.
                webView.destroy();
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override  // extends BaseFragment2
    public final boolean isDismissBlocked() {
        // When the web view has history, a dismiss is turned into a back navigation and reported
        // as blocked; otherwise the dismiss goes ahead.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        else {
            return false;
        }
    }

    ////////////////////////////////////////
    // Public Method

    /** Reloads the current page; asked for by a "runconnectsmp" link. */
    final void reload() {
        webView.reload();
    }

    public final void loadUrl(CharSequence url) {
        // Loads through loadUrlWithLocale like onConfigurationChanged, not through plain loadUrl
        // as onReady does.
        webView.loadUrlWithLocale(url.toString());
    }

    ////////////////////////////////////////
	// Properties
    
    private MyWebView webView;
}
