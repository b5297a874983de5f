/*
 * Holds one pulse measurement period: start and end, mode and cycles, zone limits, time spent in
 * each heart-rate zone and stress level, steps, distance and calories, with the series fields kept
 * as strings. Instances can be copied with clone, and equality ignores the row key and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One pulse measurement record (columns of the pulses tables).
 */
@Data
@EqualsAndHashCode(exclude = {"_id", "createdAt", "updatedAt"})
public class WorkPulsesRecordEntity implements Serializable, Cloneable {
    // Excluded from equals and hashCode, as are the timestamps, so two records with the same
    // measured content compare equal whatever their row identity.
    private Long _id;
    private String etag;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String measureMode;
    private Long measureDuration;
    private Long upperZoneLimit;
    private Long lowerZoneLimit;
    private Long base;
    private Long total;
    private Long exerciseCalorieOut;
    private Long totalCalorieOut;
    private Long belowZoneDuration;
    private Long fatBurnZoneDuration;
    private Long aerobicZoneDuration;
    private Long anaerobicZoneDuration;
    private Long maximumZoneDuration;
    private Long step;
    private Long distance;
    private Long physicalHighStressDuration;
    private Long physicalLowStressDuration;
    private Long mentalHighStressDuration;
    private Long mentalLowStressDuration;
    private Long measureCycle;
    private Long trendMeasureCycle;
    private String pulse;
    private String pitch;
    private String activityEstimate;
    private String activityTrend;
    private Long createdAt;
    private Long updatedAt;

    /** A field-by-field copy, e.g. to split a record at an hour boundary. */
    @Override
    public WorkPulsesRecordEntity clone() {
        try {
            // This is a shallow copy, so the copy shares the same Long and String objects. Those
            // are immutable, so setting a field on one instance never changes the other.
            return (WorkPulsesRecordEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
