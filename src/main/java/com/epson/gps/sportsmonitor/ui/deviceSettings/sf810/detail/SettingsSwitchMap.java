/*
 * Lookup table indexed by ItemLayoutKind constant minus one: a gives case 1 and b gives case 2.
 * Every other slot, and the slot of any missing constant, stays 0.
 */
package com.epson.gps.sportsmonitor.ui.deviceSettings.sf810.detail;

import com.epson.gps.config.ItemLayoutKind;

/**
 * Maps item layout kinds to switch case indexes.
 */
final class SettingsSwitchMap {
    static final int[] itemLayoutKind = new int[ItemLayoutKind.values().length];

    static {
        try {
            itemLayoutKind[ItemLayoutKind.a - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            itemLayoutKind[ItemLayoutKind.b - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
    }
}
