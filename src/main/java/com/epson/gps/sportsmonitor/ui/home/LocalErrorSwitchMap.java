/*
 * Lookup table from LocalError ordinals to switch case numbers: WEB_PROFILE_NOT_FOUND maps to 1
 * and every other constant stays 0.
 */
package com.epson.gps.sportsmonitor.ui.home;

import com.epson.pulsenseview.constant.LocalError;

final class LocalErrorSwitchMap {
    /**
     * Sized from values(), so every ordinal has a slot.
     */
    static final int[] $SwitchMap$com$epson$pulsenseview$constant$LocalError = new int[LocalError.values().length];

    static {
        try {
            $SwitchMap$com$epson$pulsenseview$constant$LocalError[LocalError.WEB_PROFILE_NOT_FOUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // Constant absent at runtime; leave it unmapped.
        }
    }
}
