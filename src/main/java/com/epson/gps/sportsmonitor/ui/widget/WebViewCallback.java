package com.epson.gps.sportsmonitor.ui.widget;

/**
 * <p>Defines the event handler methods {@link MyWebView} raises.
 */
public interface WebViewCallback {

    /**
     * The title can be null while the page has none yet.
     */
    void onTitleChanged(String title);

    /** Called when {@link CustomWebViewClient} is asked to load a URL containing "runconnectsmp". */
    void onReloadRequested();

}
