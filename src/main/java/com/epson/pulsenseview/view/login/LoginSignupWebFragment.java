package com.epson.pulsenseview.view.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.helper.WebViewHelper;
import com.epson.pulsenseview.view.BaseFragment;

/**
 * The platform's sign-up page in a WebView. The one-time key names this sign-up; the page returns
 * to the app through its URL scheme.
 */
public class LoginSignupWebFragment extends BaseFragment {
    private static final String KEY_ONE_TIME_KEY = "oneTimeKey";

    private String oneTimeKey;
    private WebView webView;

    public void setOneTimeKey(String key) {
        oneTimeKey = key;
        if (webView != null) {
            webView.loadUrl(getSignupUrl());
        }
    }

    private String getSignupUrl() {
        return AppConfig.getWebPfHostName() + "/signup?onetime_key=" + oneTimeKey;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null && oneTimeKey == null) {
            oneTimeKey = savedInstanceState.getString(KEY_ONE_TIME_KEY);
        }
        View view = inflater.inflate(R.layout.fragment_login_signup_web, container, false);
        webView = (WebView) view.findViewById(R.id.signup_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The platform's pages stay here; the app's URL scheme that ends the sign-up goes to SchemeActivity,
                // which opens the next screen itself: this login screen ends, or it would answer that screen's web results too.
                if (url.startsWith("pulsense:")) getActivity().finish();
                return WebViewHelper.linkJumper(LoginSignupWebFragment.this, url, AppConfig.getWebPfHostName());
            }
        });
        webView.loadUrl(getSignupUrl());
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ONE_TIME_KEY, oneTimeKey);
    }

    @Override
    public void onDestroyView() {
        webView = null;
        super.onDestroyView();
    }
}
