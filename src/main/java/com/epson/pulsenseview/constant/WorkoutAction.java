/*
 * Selects whether a workout request reads, writes or deletes workouts.
 */
package com.epson.pulsenseview.constant;

public enum WorkoutAction {
    WORKOUT_GET,
    WORKOUT_SET,
    WORKOUT_DEL
}
