package com.epson.gps.sportsmonitor.ui.deviceSettings.sf850.detail.defaults;

import com.epson.gps.clock.format.Mode;

// Maps each Mode value to the case index used by the switches in this package.
final class ModeSwitchMap {
    /**
     * Each mapping is guarded on its own, so a missing Mode constant leaves its slot 0. Every
     * switch sends 0 to default.
     */
    static final int[] indices = new int[Mode.values().length];

    static {
        try {
            indices[Mode.METRIC - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            indices[Mode.IMPERIAL - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            indices[Mode.CUSTOM - 1] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
