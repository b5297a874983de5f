/*
 * Item click handler for the settings menu list. A click is handled only while state is 0. It
 * moves state to 1 and records the item position in pendingResult, which MenuDeviceSelectListener
 * reads later. If Bluetooth is on, loading starts at once; otherwise a read error dialog offers a
 * retry through MenuConfirmClickListener.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.view.View;

import com.epson.gps.common.app.widget.BlockUIItemClickListener;

final class MenuItemClickWidget extends BlockUIItemClickListener {
    final ActivityDeviceSettingMenu menu;

    public MenuItemClickWidget(ActivityDeviceSettingMenu activityDeviceSettingMenu) {
        super(activityDeviceSettingMenu);
        this.menu = activityDeviceSettingMenu;
    }

    @Override
    public final void onItemClicked(View view, int i, long j) {
        // Once state has left 0, for example after a second tap, further clicks are ignored.
        if (this.menu.state == 0) {
            this.menu.state = 1;
            this.menu.pendingResult = i;
            // Positions 0 and 1 both clear the loading state first, and other positions skip this
            // step.
            switch (this.menu.pendingResult) {
                case 0:
                    this.menu.clearLoading();
                    break;
                case 1:
                    this.menu.clearLoading();
                    break;
            }
            if (this.menu.settingsManager.isBluetoothEnabled()) {
                this.menu.startLoading();
                return;
            } else {
                this.menu.showDeviceReadError(new MenuConfirmClickListener(this.menu));
                return;
            }
        }
    }
}
