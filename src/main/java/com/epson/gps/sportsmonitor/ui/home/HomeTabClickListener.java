package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class HomeTabClickListener extends BlockUIViewClickListener {
    final HomeFragment2 owner;

    HomeTabClickListener(HomeFragment2 owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public final void onClicked(View view) {
        switch (view.getId()) {
        case R.id.faq_link_button:
            HomeFragment2.requestNext(this.owner);
            break;
        case R.id.cancel_button:
            HomeFragment2.requestPrevious(this.owner);
            return;
        case R.id.confirm_button:
            HomeFragment2.showMigrationConfirmDialog(this.owner);
            return;
        default:
            break;
        }
    }
}
