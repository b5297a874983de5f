package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;

final class ButtonClickListener extends BlockUIViewClickListener {
    final HomeFragment controller;

    public ButtonClickListener(HomeFragment controller2) {
        super(controller2);
        this.controller = controller2;
    }

    @Override
    public final void onClicked(View view) {
        if (!HomeFragment.menuDisabled) {
            switch (view.getId()) {
                case 2131230789:
                    this.controller.openActivityData();
                    return;
                case 2131230790:
                    this.controller.openAgpsSettings();
                    return;
                case 2131230793:
                    this.controller.openBodyCondition();
                    return;
                case 2131230798:
                    this.controller.openDashboard();
                    return;
                case 2131230799:
                    this.controller.openDeviceSettings();
                    return;
                case 2131230802:
                    this.controller.openGpsLogList();
                    return;
                case 2131230813:
                    this.controller.startPulsenseLogin();
                    return;
                case 2131230828:
                    this.controller.showMigrationDialog();
                    return;
                case 2131231325:
                    this.controller.openAccountSettings();
                    return;
                case 2131231326:
                    this.controller.openPairingSettings();
                    return;
                default:
                    return;
            }
        }
    }
}
