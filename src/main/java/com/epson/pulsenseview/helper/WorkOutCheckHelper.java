package com.epson.pulsenseview.helper;

import com.epson.pulsenseview.utility.PreferencesUtils;

/**
 * Workouts are recorded by the PS-600 only (its own workout data class); with it the real-time
 * heart rate screen records nothing itself.
 */
public class WorkOutCheckHelper {

    public static boolean workOutCheck() {
        return "PS-600".equals(PreferencesUtils.getString("pairing_device_name"));
    }
}
