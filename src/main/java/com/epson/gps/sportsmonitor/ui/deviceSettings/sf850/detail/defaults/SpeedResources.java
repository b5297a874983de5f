/*
 * Mode default that SettingsDefaults.createSummaryEntry writes into each summary entry.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.a.d.packet.SettingMode;

public final class SpeedResources {
    public static final int speedId = SettingMode.DEFAULT;
}
