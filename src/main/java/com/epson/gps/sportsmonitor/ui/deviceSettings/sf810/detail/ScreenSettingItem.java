/*
 * Pairs a setting id, reported as the list row id, with its label text resource.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

final class ScreenSettingItem {
    public final int itemId;
    public final int textResId;

    public ScreenSettingItem(int itemId, int textResId) {
        this.itemId = itemId;
        this.textResId = textResId;
    }
}
