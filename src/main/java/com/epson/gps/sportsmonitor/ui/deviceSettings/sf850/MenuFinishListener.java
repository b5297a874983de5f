/*
 * Completion listener that closes the settings menu by finishing its activity when the operation
 * it is registered with reports completion.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import com.epson.gps.common.device.CompleteListener;

final class MenuFinishListener implements CompleteListener {
    final ActivityDeviceSettingMenu menu;

    MenuFinishListener(ActivityDeviceSettingMenu activityDeviceSettingMenu) {
        this.menu = activityDeviceSettingMenu;
    }

    @Override
    public final void onComplete() {
        this.menu.finish();
    }
}
