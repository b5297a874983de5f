/*
 * Shows the dashboard web page. It places a DashboardFragment in the content container under the
 * "WEB_VIEW" tag that BaseWebActivity's back handling looks up. The title starts empty and then
 * follows page title changes.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import android.os.Bundle;

import com.epson.gps.sportsmonitor.R;

public final class ActivityDashboard extends BaseWebActivity {

    @Override
    public final void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);

        // Only on first creation, because after recreation the restored fragment is already in
        // place.
        if (savedState == null) {
            getFragmentManager()
            .beginTransaction()
            .replace(
                    R.id.content,
                    new DashboardFragment().withArgs(getFragmentArgs()),
                    "WEB_VIEW")
            .commit();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.view_content;
    }

    @Override
    public final void finish2() {
        finish();
    }

    @Override
    public final CharSequence getTitleText() {
    	return "";
    }

    @Override
    protected final boolean shouldUpdateTitle() {
        return true;
    }
}
