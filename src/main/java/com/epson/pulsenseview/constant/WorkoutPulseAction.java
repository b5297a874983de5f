/*
 * Operations for workout pulse requests, with reading the only one.
 */
package com.epson.pulsenseview.constant;

public enum WorkoutPulseAction {
    WORKOUT_PULSE_GET
}
