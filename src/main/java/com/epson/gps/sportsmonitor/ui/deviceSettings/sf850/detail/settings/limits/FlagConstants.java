/*
 * Defaults that SettingsNormalizer2 writes into a settings record's mode, paper size and quality
 * when they are UNKNOWN.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.settings.limits;

import com.epson.gps.protocol.command.DeviceKind;
import com.epson.gps.protocol.command.PaperSizeCode;

public final class FlagConstants {
    public static final int flagValueA = DeviceKind.DEFAULT;
    public static final int flagValueB = PaperSizeCode.FIRST;
    public static final int flagValueC = PaperSizeCode.FIRST;
}
