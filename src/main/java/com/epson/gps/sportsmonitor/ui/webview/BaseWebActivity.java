/*
 * Shared base for the web screens. It enables the up arrow, and pressing up finishes the screen.
 * Back presses go through the fragment tagged "WEB_VIEW", and title changes reported by the page
 * are passed to setTitle only when the subclass allows it. Subclasses must add their fragment
 * under that exact tag.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;
import com.epson.gps.sportsmonitor.ui.widget.TitleCallback;

public abstract class BaseWebActivity extends BaseActivity2 implements TitleCallback {

    @Override
    public void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean handleOptionsItem(MenuItem item) {
        // Up finishes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.handleOptionsItem(item);
    }

    protected abstract boolean shouldUpdateTitle();

    // The web view fragment gets the first chance to consume the back press.
    @Override
    public final void handleBackPress() {
        BaseFragment2 fragment = (BaseFragment2)getFragmentManager().findFragmentByTag("WEB_VIEW");
        // If no fragment has the tag, normal back handling runs. A fragment that blocks dismissal
        // swallows the press entirely.
        boolean doNormal = fragment != null ? !fragment.isDismissBlocked() : true;
        if (doNormal) {
            super.handleBackPress();
        }
    }

    @Override
    public final void onTitleChanged(String title) {
        // The subclass decides whether page titles override the starting title.
        if (shouldUpdateTitle()) {
            setTitle(title);
        }
    }
}
