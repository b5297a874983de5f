package com.epson.gps.sportsmonitor.support;

/** Colour types of a setting's state, numbered from 1 (SettingState.colorRes). */
final class SettingColor {
    static final int SUPPORTED = 1;
    static final int INVISIBLE = 2;
    static final int INVALID = 3;
}
