package com.epson.gps.core.data.setting;

/**
 * Int constants the settings editors switch on; they start at 1.
 */
public final class SettingKind {
    public static final int SECONDARY = 1;
    public static final int PRIMARY = 2;

    public static int[] values() {
        return new int[]{SECONDARY, PRIMARY};
    }
}
