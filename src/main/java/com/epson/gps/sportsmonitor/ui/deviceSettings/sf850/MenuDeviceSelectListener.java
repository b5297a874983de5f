/*
 * Receives the device identity packets after the menu has loaded from the device, then continues
 * with the item the user picked. The serial number and product name are stored on the menu before
 * anything else, so both branches and later screens can use them. The item position, saved as
 * pendingResult by MenuItemClickWidget, decides the next step.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850;

import android.content.Intent;

import com.epson.gps.data.DeviceInfoPacket;
import com.epson.gps.data.FirmwareInfoPacket;
import com.epson.gps.data.ProductNamePacket;
import com.epson.gps.sportsmonitor.sync.StringPair;
import com.epson.gps.sportsmonitor.ui.DeviceDataCallback;

final class MenuDeviceSelectListener implements DeviceDataCallback {
    final ActivityDeviceSettingMenu menu;

    MenuDeviceSelectListener(ActivityDeviceSettingMenu activityDeviceSettingMenu) {
        this.menu = activityDeviceSettingMenu;
    }

    @Override
    public final void onLoaded(FirmwareInfoPacket firmwareInfoPacket, DeviceInfoPacket deviceInfoPacket, ProductNamePacket productNamePacket) {
        // This pair is also what MenuSettingChangeListener later passes to
        // ActivityDeviceSettingEdit.launch.
        this.menu.activityParams = new StringPair(deviceInfoPacket.serialNumber, productNamePacket.productName);
        switch (this.menu.pendingResult) {
            // Item 0 opens the preset list with display code "1000" and the identity pair, then
            // resets the menu state.
            case 0:
                Intent intent = new Intent(this.menu, ActivityDeviceSettingPresetList.class);
                intent.putExtra("Common:DISPLAY_CODE", "1000");
                intent.putExtra("DEVICE_IDENTIFY", this.menu.activityParams);
                this.menu.startActivity(intent);
                this.menu.resetState();
                return;
            // Item 1 goes on to read the settings from the device. Any other position does
            // nothing.
            case 1:
                this.menu.startReadForDevice();
                return;
            default:
                return;
        }
    }
}
