/*
 * Shows the cooperation page under AppConfig's platform host name in a WebView. Setting a plain
 * WebViewClient keeps link navigation inside that view. updateView reloads the page whenever the
 * view exists, and onHttpComplete calls it, so each finished request reloads the page. Back, from
 * either the button or the hard key, closes the page through the parent SettingsFragment.
 */
package com.epson.pulsenseview.view.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.epson.pulsenseview.AppConfig;
import com.epson.pulsenseview.R;
import com.epson.pulsenseview.constant.LocalError;
import com.epson.pulsenseview.controller.IHardKeyListener;
import com.epson.pulsenseview.entity.webresponse.WebResponseEntity;
import com.epson.pulsenseview.helper.OnClickStopper;
import com.epson.pulsenseview.view.BaseFragment;

/**
 * Service linking: the platform's cooperation page in a WebView.
 */
public class CooperationFragment extends BaseFragment implements IHardKeyListener, IView {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cooperation, container, false);
        v.findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKeyPressed();
            }
        });
        webView = (WebView) v.findViewById(R.id.cooperation_webview);
        webView.setWebViewClient(new WebViewClient());
        updateView();
        return v;
    }

    @Override
    public void updateView() {
        // webView is null before onCreateView, so an early call loads nothing.
        if (webView != null) {
            webView.loadUrl(AppConfig.getWebPfHostName() + "/cooperation");
        }
    }

    @Override
    public void onHttpComplete(LocalError localError, WebResponseEntity webResponseEntity) {
        updateView();
    }

    @Override
    public void showError(String message) {
    }

    @Override
    public boolean onBackKeyPressed() {
        // When OnClickStopper.lock returns false, the press is swallowed; the key is reported as
        // handled either way by returning true.
        if (!OnClickStopper.lock(this)) return true;
        ((SettingsFragment) getParentFragment()).onChildFragmentClosed(this);
        return true;
    }
}
