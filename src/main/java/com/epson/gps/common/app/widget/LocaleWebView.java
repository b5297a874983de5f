/*
 * WebView that loads pages with an Accept-Language header built from the default Locale. refresh
 * reloads the current URL the same way when that option is enabled.
 */
package com.epson.gps.common.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * コンテンツをAccept-Languageヘッダ付きで表示するWebView.
 */
public class LocaleWebView extends WebView implements Refreshable {
    /**
     * True by default; when false, refresh does nothing.
     */
    private boolean reloadOnRefresh = true;

    public LocaleWebView(Context context) {
        super(context);
    }

    public LocaleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void refresh() {
        if (reloadOnRefresh) {
            // Reloads through loadUrlWithLocale, so the header reflects the locale at the moment
            // of refresh.
            loadUrlWithLocale(getUrl());
        }
    }

    /**
     * このメソッドは{@link WebView#loadUrl(String)}の代替メソッドです.<br>
     * 言語設定が付加されることに注意します.<br>
     * 
     * @param url このWebViewで表示するURL.
     */
    public final void loadUrlWithLocale(String url) {
        final Map<String, String> additionalHttpHeaders = new HashMap<String, String>();
        Locale currentLocale = Locale.getDefault();
        // The value is language and country joined by a hyphen; for example, Locale ja_JP gives
        // "ja-JP", and a locale with no country gives "ja-".
        additionalHttpHeaders.put("Accept-Language",     //$NON-NLS-0$
                currentLocale.getLanguage() + "-" + currentLocale.getCountry());     //$NON-NLS-1$
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * {@link #refresh()}メソッドで自動的に再読み込みするかどうかを設定します.<br>
     * デフォルトでは true です.
     * @param refreshOnRefresh {@link #refresh()}メソッドで自動的に再読み込みする場合trueを指定します.
     */
    public void setReloadPageOnRefreshText(boolean refreshOnRefresh) {
        this.reloadOnRefresh = refreshOnRefresh;
    }
}
