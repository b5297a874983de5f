/*
 * Maps DeviceKind constants to ordinals for SecondaryDisplaySettingsFragment, indexed by the
 * constant minus 1: DEFAULT becomes 1 and CUSTOM becomes 2. An entry left unset reads 0, which
 * keeps the first row checked.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.preferences2;

import com.epson.gps.protocol.command.DeviceKind;

final class EnumMapsB {
    static final int[] deviceKindMap = new int[DeviceKind.values().length];

    static {
        try {
            deviceKindMap[DeviceKind.DEFAULT - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            deviceKindMap[DeviceKind.CUSTOM - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
