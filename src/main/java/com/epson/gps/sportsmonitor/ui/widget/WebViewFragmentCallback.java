/*
 * Relays MyWebView events for a WebViewFragment: titles go to the parent fragment and to the
 * activity, each only if it implements TitleCallback, and reload requests go to the fragment's
 * reload.
 */
package com.epson.gps.sportsmonitor.ui.widget;

import android.app.Activity;
import android.app.Fragment;

final class WebViewFragmentCallback implements WebViewCallback {

    final WebViewFragment fragment;

    WebViewFragmentCallback(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override  // implements WebViewCallback
    public final void onTitleChanged(String title) {
        Fragment parent = fragment.getParentFragment();
        if (parent != null && parent instanceof TitleCallback) {
        	((TitleCallback) parent).onTitleChanged(title);
        }
        Activity activity = fragment.getActivity();
        // This check is independent of the parent check, so both receivers can get the same title.
        if (activity instanceof TitleCallback) {
        	((TitleCallback) activity).onTitleChanged(title);
        }
    }

    @Override  // implements WebViewCallback
    public final void onReloadRequested() {
        fragment.reload();
    }
}
