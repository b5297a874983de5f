package com.epson.pulsenseview.model.sqlite;

/**
 * Workout records read from the wristband.
 */
public class WorkoutRecoredsModel {

    /**
     * Stands in for the server etag until the workout is uploaded, built like the sleep one from
     * the start and end: the first two characters of each date are dropped.
     */
    public static String generateDummyETag(Object startDate, Object startTime, Object endDate, Object endTime) {
        return String.valueOf(startDate).substring(2) + startTime + String.valueOf(endDate).substring(2) + endTime;
    }
}
