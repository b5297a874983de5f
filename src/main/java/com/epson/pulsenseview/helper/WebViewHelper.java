/*
 * WebView support for the app's screens. setWebSettings fixes how a WebView runs script, scales
 * and zooms. linkJumper decides whether a URL leaves the WebView, handing mail, phone and
 * foreign-domain links to other apps through Intents.
 */
package com.epson.pulsenseview.helper;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.epson.pulsenseview.controller.BaseActivity;
import com.epson.pulsenseview.utility.LogUtils;
import com.epson.pulsenseview.view.BaseFragment;

/**
 * [概要]<br>
 * WebViewの為の機能を提供するクラス.<br>
 * WebViewの表示に係る各種メソッドの実装を提供する.<br>
 */
public class WebViewHelper {

    /**
     * WebViewの各種設定を行う.
     *
     * @param webView 設定対象のWebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebSettings(WebView webView) {

        // Script may run, but with window.open and multiple-window support both off, script and
        // _blank targets get no new window; zoom controls are hidden, and the page starts at 100%,
        // fitted to its viewport.
        WebSettings settings = webView.getSettings();

        //JavaScript を有効にする
        settings.setJavaScriptEnabled(true);
        //JavaScriptでの”window.open”の挙動を形成する
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        //ターゲット”_blank”の挙動を形成する
        settings.setSupportMultipleWindows(false);

        //表示領域の操作設定を行う
        //デフォルトスケールを100%で指定
        webView.setInitialScale(100);
        //WebViewに表示領域にフィットするようにコンテンツを表示する
        settings.setLoadWithOverviewMode(true);
        //HTMLのviewport指定によるレイアウトを許可する
        settings.setUseWideViewPort(true);
        //デフォルトズーム倍率の指定
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 画面上のズームスケールコントロールの表示/非表示を設定
        settings.setDisplayZoomControls(false);
        //デフォルトのズームビューコントロールの表示/非表示を設定
        settings.setBuiltInZoomControls(false);

        //スクロールバーをWebViewに重ねる
        webView.setVerticalScrollbarOverlay(true);
    }

    /**
     * URLの解析.
     *
     * @param fragment 親fragmentクラス
     * @param url      テスト対象URL
     * @param baseUrl  ベースドメイン
     * @return ture 葉外部URL　false 内部ドメイン
     */
    public static boolean linkJumper(BaseFragment fragment, String url, String baseUrl) {

        LogUtils.d("linkJumper url = " + url);
        LogUtils.d("linkJumper baseUrl = " + baseUrl);
        // true means the URL was handed to another app; false means it contains baseUrl and is
        // left to the caller. The domain test is a plain substring search, so a URL holding
        // baseUrl anywhere, even in its query, counts as internal.
        boolean ret = false;

        //メーラーリンク
        if (url.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            // startActivity throws ActivityNotFoundException when no app handles the Intent; it is
            // not caught in this method.
            fragment.startActivity(intent);
            ret = true;
        }
        //電話リンク
        else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            fragment.startActivity(intent);
            ret = true;
        }
        //ドメインの検査
        else if (url.indexOf(baseUrl) < 0) {
            // 開く
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            fragment.startActivity(intent);
            ret = true;
        }

        return ret;
    }

    /**
     * PDFビューワの起動.
     *
     * @param activity インテントを起動する親Activity
     * @param url      PDFのURL
     */
    @SuppressWarnings("unused")
    private void startPdfViwer(BaseActivity activity, String url, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, mimeType);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            try {
                intent.setData(uri);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
            }
        }

    }

}
