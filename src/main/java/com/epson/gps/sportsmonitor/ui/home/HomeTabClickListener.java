/*
 * Maps MigrationFragment's button clicks to its static navigation helpers. The FAQ link button
 * moves to the next page, cancel moves to the previous one, and confirm opens the migration
 * confirmation dialog.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class HomeTabClickListener extends BlockUIViewClickListener {
    final MigrationFragment owner;

    HomeTabClickListener(MigrationFragment owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void onClicked(View view) {
        // Unlike ButtonClickListener, no menuDisabled check guards these clicks; unknown ids do
        // nothing.
        switch (view.getId()) {
        case R.id.faq_link_button:
            MigrationFragment.requestNext(this.owner);
            break;
        case R.id.cancel_button:
            MigrationFragment.requestPrevious(this.owner);
            return;
        case R.id.confirm_button:
            MigrationFragment.showMigrationConfirmDialog(this.owner);
            return;
        default:
            break;
        }
    }
}
