/*
 * Dispatches clicks on the information screen's rows by view id. Two rows open HTML pages bundled
 * in the app's raw resources in the app's web view activity. The other two open privacy pages in
 * an external app through VIEW intents. It extends a base click listener and overrides its
 * onClicked hook.
 */
package com.epson.gps.sportsmonitor.ui.information;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.common.download.ServiceUrls;
import com.epson.gps.common.download.WebPage;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.info.PrivacyPolicy;
import com.epson.gps.sportsmonitor.ui.webview.ActivityWebView;
import com.epson.gps.sportsmonitor.ui.webview.WebViewBuilder;

/**
 * 「情報」画面の各クリックを処理するためのリスナです。
 *
 */
final class InformationClickListener extends BlockUIViewClickListener {
    final ActivityInformation activity;

    /**
     * コンストラクター
     *
     * @param owner this
     */
    public InformationClickListener(ActivityInformation owner) {
        super(owner);
        this.activity = owner;
    }

    /**
     * la.htm をWebViewで表示するクリックの後処理
     *
     */
    void appSportsMonitor() {
        // titleResId is set on the builder before withUrl is chained, so the title is part of what
        // ActivityWebView.start receives.
        WebViewBuilder builder = new WebViewBuilder();

        builder.titleResId = R.string.STR_INFO_01_07_01;

        // The android_res scheme loads the page from the app's raw resources, so no network access
        // is needed.
        ActivityWebView.start(this.activity, builder.withUrl("file:///android_res/raw/la.htm"));
    }

    /**
     * プライバシーステートメントのクリックの後処理
     */
    void swPrivacyStatement() {
        CharSequence address = ServiceUrls.getContentsForwardUrl(WebPage.PRIVACY_STATEMENT);

        // The address comes back as a CharSequence and is converted with toString before
        // Uri.parse.
        this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(address.toString())));
    }

    /**
     * オープンソースライセンスのクリックの後処理
     *
     */
    void swOpenSourceLicenses() {
        WebViewBuilder builder = new WebViewBuilder();
        builder.titleResId = R.string.STR_INFO_01_10_01;

        // withWideView is chained only for the license page; the other bundled page uses the
        // builder's default view.
        ActivityWebView.start(this.activity, builder.withUrl("file:///android_res/raw/openlicense_run.html").withWideView());
    }

    @Override
    public final void onClicked(View view) {
        // Ids other than the four handled cases match no case and the click does nothing.
        switch (view.getId()) {
            case R.id.top_palette:
                appSportsMonitor();
                break;
            case R.id.privacy:
                swPrivacyStatement();
                break;
            case R.id.tab_onoff_privacy:
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(PrivacyPolicy.buildPrivacyUrl().toString())));
                break;
            case R.id.opens_source:
                swOpenSourceLicenses();
                break;
        }
    }
}
