/*
 * Shows the body-condition web page. After the base class enables the up arrow, it puts a
 * BodyConditionFragment into the content container under the tag "WEB_VIEW", which the base
 * back-press handling looks up. The title starts empty and follows the page's title changes.
 */
package com.epson.gps.sportsmonitor.ui.webview;

import android.os.Bundle;

import com.epson.gps.sportsmonitor.R;

public final class ActivityBodyCondition extends BaseWebActivity {

    @Override
    public final void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);

        // A recreated activity gets its fragment back from the fragment manager, so adding it
        // again would stack a second copy.
        if (savedState == null) {
            getFragmentManager()
            .beginTransaction()
            .replace(
                    R.id.content,
                    new BodyConditionFragment().withArgs(getFragmentArgs()),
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
