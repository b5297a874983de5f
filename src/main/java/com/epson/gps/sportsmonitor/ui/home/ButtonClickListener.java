/*
 * Routes clicks on the home screen's menu items and header icons to the matching HomeFragment
 * action, chosen by view id. The static HomeFragment.menuDisabled flag gates every item, and while
 * it is true no click does anything. DashboardCallback sets that flag when a dashboard check
 * reports an error and clears it otherwise.
 */
package com.epson.gps.sportsmonitor.ui.home;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIViewClickListener;
import com.epson.gps.sportsmonitor.R;

final class ButtonClickListener extends BlockUIViewClickListener {
    final HomeFragment controller;

    public ButtonClickListener(HomeFragment controller) {
        super(controller);
        this.controller = controller;
    }

    @Override
    public final void onClicked(View view) {
        // The flag is read on each click rather than at construction, so a change takes effect at
        // once without re-registering the listener.
        if (!HomeFragment.menuDisabled) {
            switch (view.getId()) {
                case R.id.item_activity:
                    this.controller.openActivityData();
                    return;
                case R.id.item_gps:
                    this.controller.openAgpsSettings();
                    return;
                case R.id.item_body:
                    this.controller.openBodyCondition();
                    return;
                case R.id.left_icon:
                    this.controller.openDashboard();
                    return;
                case R.id.item_device_settings:
                    this.controller.openDeviceSettings();
                    return;
                case R.id.item_gpslog:
                    this.controller.openGpsLogList();
                    return;
                case R.id.action_button:
                    this.controller.startPulsenseLogin();
                    return;
                case R.id.right_icon:
                    this.controller.showMigrationDialog();
                    return;
                case R.id.item_account:
                    this.controller.openAccountSettings();
                    return;
                case R.id.item_pairing:
                    this.controller.openPairingSettings();
                    return;
                // Ids not listed here are ignored, so a new button needs its own case.
                default:
                    return;
            }
        }
    }
}
