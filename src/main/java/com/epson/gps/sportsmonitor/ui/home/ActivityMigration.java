/*
 * Both next and previous act as back, and next first stores migration_confirm as true in
 * preferences. The action bar's up item goes through the same back handling. That handling pops
 * the fragment back stack when possible and otherwise falls back to the base behaviour.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.os.Bundle;
import android.view.MenuItem;

import com.epson.gps.common.text.ResourceText;
import com.epson.gps.sportsmonitor.R;
import com.epson.gps.sportsmonitor.ui.BaseActivityAlt;
import com.epson.pulsenseview.utility.PreferencesUtils;

/**
 * Hosts MigrationFragment and handles its next, previous, up and back actions.
 */
public class ActivityMigration extends BaseActivityAlt implements TabVisibilityListener {

    @Override
    public final void onNextRequested() {
        PreferencesUtils.setBoolean("migration_confirm", true);
        handleBackPress();
    }

    @Override
    public final void onPreviousRequested() {
        handleBackPress();
    }

    @Override
    public final CharSequence getTitleText() {
        return new ResourceText(R.string.STR_HOME_02_01_01);
    }

    @Override
    public final void onCreateCompleted(Bundle savedInstanceState) {
        super.onCreateCompleted(savedInstanceState);
        // Unlike ActivityHome, the fragment is replaced on every creation, including after a
        // restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new MigrationFragment().setDisplayCode(getCode())).commit();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public final boolean handleOptionsItem(MenuItem item) {
        // Items other than home go to the base handler, while home is handled here and reported as
        // consumed by returning true.
        if (item.getItemId() != android.R.id.home) {
            return super.handleOptionsItem(item);
        }
        handleBackPress();
        return true;
    }

    @Override
    public final void handleBackPress() {
        getSupportFragmentManager().findFragmentById(R.id.container);
        if (!popBackStackIfPresent()) {
            super.handleBackPress();
        }
    }
}
