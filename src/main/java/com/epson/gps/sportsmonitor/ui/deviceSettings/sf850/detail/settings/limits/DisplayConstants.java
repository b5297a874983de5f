/*
 * Defaults that SettingsNormalizer2 writes into a group head's rate and priority when the head has
 * them and they are UNKNOWN.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.protocol.command.AlarmMode;
import com.epson.gps.protocol.command.NotificationMode;

public final class DisplayConstants {
    public static final int displayModeValue = NotificationMode.DEFAULT;
    public static final int unitValue = AlarmMode.DEFAULT;
}
