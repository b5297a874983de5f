/*
 * Hosts the GPS log list screen. On a fresh start it places a FragmentGpsLogList, tagged with this
 * activity's display code, into the container. The action bar's up button and the back key share
 * one path: that fragment may block dismissal, then any back-stack entry is popped, and only then
 * does the default back handling run.
 */
package com.epson.gps.sportsmonitor.ui.gpsLogUploader;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.app.BaseFragment2;
import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.DialogHost;

/**
 * Activity for GPS Logger screen.
 */
public final class ActivityGpsLogList extends DialogHost {

    @Override
    public final void finish2() {
        finish();
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);

        // Only a fresh start adds the fragment, because after a restore the fragment manager
        // brings back the one already there and a second add would stack a copy.
        if(savedInstanceState == null){
           getFragmentManager().beginTransaction().
                        replace(R.id.container, new FragmentGpsLogList().setDisplayCode(getCode())).commit();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean handleOptionsItem(MenuItem menuItem) {
        boolean handled = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                handleBackPress();
                handled = true;
                break;
            default:
                handled = super.handleOptionsItem(menuItem);
                break;
        }
        return handled;
    }

    @Override
    public final void handleBackPress() {
        // This assumes the container holds a BaseFragment2. If that fragment blocks dismissal,
        // back does nothing at all.
        BaseFragment2 fragment = (BaseFragment2) getFragmentManager().findFragmentById(R.id.container);
        if (!fragment.isDismissBlocked()) {
            if (!popBackStackIfPresent()) {
                super.handleBackPress();
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_with_dialogs;
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.TEXT_SETTINGS_SHOW_LOG);
    }

}
