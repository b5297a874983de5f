package com.epson.gps.sportsmonitor.ui.widget;

/**
 * Receives the page title from a {@link WebViewFragment}.
 */
public interface TitleCallback {

    void onTitleChanged(String title);

}
