package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class HomeTabClickListener extends BlockUIViewClickListener {
    final HomeFragment2 owner;

    HomeTabClickListener(HomeFragment2 owner2) {
        super(owner2);
        this.owner = owner2;
    }

    @Override
    public final void onClicked(View view) {
        switch (view.getId()) {
        case 2131230801:
            HomeFragment2.requestNext(this.owner);
            break;
        case 2131230803:
            HomeFragment2.requestPrevious(this.owner);
            return;
        case 2131230804:
            HomeFragment2.showMigrationConfirmDialog(this.owner);
            return;
        default:
            break;
        }
    }
}
