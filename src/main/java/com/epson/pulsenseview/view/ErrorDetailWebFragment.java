/*
 * Fragment that loads the page named by the host activity's "URL" intent extra into a WebView and
 * reports a press of the cancel button back to that activity.
 */
package com.epson.pulsenseview.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.epson.pulsenseview.R;

/**
 * Shows the help page given in the host activity's "URL" extra, with a button to close it.
 */
public class ErrorDetailWebFragment extends BaseFragment {

    public interface IOnButtonCancelListener {
        void onButtonClicked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_error_detail_web, container, false);
        WebView webView = (WebView) view.findViewById(R.id.error_detail_webview);
        // With a WebViewClient set, followed links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getActivity().getIntent().getStringExtra("URL"));
        // The host activity has to implement IOnButtonCancelListener, because the click handler
        // casts it to that type.
        view.findViewById(R.id.error_detail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IOnButtonCancelListener) getActivity()).onButtonClicked();
            }
        });
        return view;
    }
}
