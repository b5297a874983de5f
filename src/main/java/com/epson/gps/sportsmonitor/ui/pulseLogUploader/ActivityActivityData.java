/*
 * Hosts the pulse-log upload screen. On a fresh start it puts a PulseLogUploadFragment, built from
 * the activity's fragment args, into the container, and it refreshes on every resume. Up and back
 * both end in handleBackPress. That method asks the container fragment whether dismissal is
 * blocked before it pops the back stack or falls back to the base behaviour.
 */
package com.epson.gps.sportsmonitor.ui.pulseLogUploader;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseActivity2;

public class ActivityActivityData extends BaseActivity2 {
    @Override
    public final void onCreateCompleted(final Bundle bundle) {
        super.onCreateCompleted(bundle);
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so replacing it again would discard that restored instance.
        if (bundle == null) {
            getFragmentManager().beginTransaction().replace(R.id.container,
                    new PulseLogUploadFragment().withArgs(getFragmentArgs()))
                    .commit();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // Enable 'Up' navigation
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_activity_data;
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.TabMenu_DataUpload);
    }

    @Override
    public final boolean handleOptionsItem(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is routed through the same dismissal check as the back key, rather than
                // closing the screen directly.
                handleBackPress();
                return true;
        }
        return super.handleOptionsItem(item);
    }

    @Override
    public final void handleBackPress() {
        // The container must hold a BaseFragment2 whenever back is pressed, because the result is
        // cast and used without a check.
        final BaseFragment2 fragment = (BaseFragment2) getFragmentManager()
                .findFragmentById(R.id.container);
        // A blocked fragment swallows the back press. Otherwise a back stack entry is popped
        // first, and the activity only leaves the screen when nothing was popped.
        if (!fragment.isDismissBlocked()) {
            if (!popBackStackIfPresent()) {
                super.handleBackPress();
            }
        }
    }

    @Override
    public final void finish2() {
        finish();
    }
}
