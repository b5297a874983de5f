/*
 * Categories a period can fall into: unmeasured, measured, relaxing, stress, exercise intensity
 * and sleep depth.
 */
package com.epson.pulsenseview.constant;

public enum TimetableType {
    NotSpecificTime,
    NotMeasuredTime,
    MeasuredTime,
    RelaxingTime,
    MentalStressTime,
    ExerciseTime_NonFatBurn,
    ExerciseTime_FatBurn,
    ExerciseTIme_MaxFatBurn,
    MeasuredSleepTime,
    ShallowSleepTime,
    DeepSleepTime
}
