package com.epson.gps.sportsmonitor.support;

/** Colour types of a setting's state, numbered from 1 (SettingState.colorRes). */
public final class SettingColor {
    public static final int SUPPORTED = 1;
    public static final int INVISIBLE = 2;
    public static final int INVALID = 3;
}
