/*
 * Shows the device profile settings on a single-view layout. After the base activity finishes
 * creating, it places a new ProfileFragment into the fragment container, and it maps the toolbar
 * home item to back handling.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.profile;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.DeviceSettingsBaseActivity;

public class ActivityProfile extends DeviceSettingsBaseActivity {
    @Override
    public final int getLayoutResId() {
        return R.layout.layout_singleview;
    }

    @Override
    public final CharSequence getTitleText() {
        // No title is given here; ProfileFragment sets the activity title itself in setupContent.
        return null;
    }

    @Override
    public final void onCreateCompleted(final Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        final ProfileFragment f = new ProfileFragment();
        // replace removes any fragment already in fragment_container before adding the new one, so
        // only one profile fragment is shown.
        getFragmentManager()
            .beginTransaction()
            .replace(R.id.fragment_container, f)
            .commit();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final boolean handleOptionsItem(final MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) item acts like back; any other item falls through to the base class.
            case android.R.id.home:
                handleBackPress();
                return true;
        }
        return super.handleOptionsItem(item);
    }
}
