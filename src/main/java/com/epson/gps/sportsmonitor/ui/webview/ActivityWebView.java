/*
 * Shows any web page described by a WebViewBuilder that travels in the intent extra
 * "Common:WEBVIEW_PARAMS". The start methods pack the builder into the intent, and onPreCreate
 * reads it back into params. The title, the title-update rule and the fragment all come from
 * params.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.epson.gps.common.support.ResourceUtils;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.widget.WebViewFragment;

public class ActivityWebView extends BaseWebActivity {

    /**
     * Filled in onPreCreate and read by getTitleText, onPostCreate and shouldUpdateTitle, so it
     * has to be set before those run.
     */
    private WebViewBuilder params;

    @Override
    public final void onPreCreate(Bundle savedState) {
        super.onPreCreate(savedState);

        // The key must match the one used by both start overloads.
        params = getIntent().getParcelableExtra("Common:WEBVIEW_PARAMS");
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.view_content;
    }

    @Override
    public final CharSequence getTitleText() {
    	// A valid id is wrapped in a ResourceText rather than turned into a string here.
    	// Otherwise, for example with the builder default of -1, the title falls back to empty.
    	if (ResourceUtils.isValidId(params.titleResId)) {
    	    return new ResourceText(params.titleResId);
    	}
        return "";
    }

    @Override
    public final void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);

        if (savedState == null) {
            // The fragment gets both the builder settings and the common fragment arguments.
            getFragmentManager()
            .beginTransaction()
            .replace(
                    R.id.content,
                    WebViewFragment.newInstance(params).withArgs(getFragmentArgs()),
                    "WEB_VIEW")
            .commit();
        }
    }

    @Override
    protected final boolean shouldUpdateTitle() {
        // With the builder default of false, page title changes never replace the starting title.
        return params.updateTitle;
    }

    @Override
    public final void finish2() {
        finish();
    }

    public static final void start(Activity activity, WebViewBuilder params) {
        Intent intent = new Intent(activity, ActivityWebView.class);
        intent.putExtra("Common:WEBVIEW_PARAMS", params);
        // Request code 0, so the result goes to the calling activity.
        activity.startActivityForResult(intent, 0);
    }

    public static final void start(Fragment fragment, WebViewBuilder params) {
        Intent intent = new Intent(fragment.getActivity(), ActivityWebView.class);
        intent.putExtra("Common:WEBVIEW_PARAMS", params);
        // The intent is built from the fragment's host activity, but the result is delivered to
        // the fragment itself.
        fragment.startActivityForResult(intent, 0);
    }
}
