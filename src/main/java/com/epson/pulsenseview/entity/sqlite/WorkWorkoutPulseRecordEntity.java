/*
 * Holds one pulse measurement record of a workout as mutable fields, with Lombok generating
 * accessors, toString, equals and hashCode.
 */
package com.epson.pulsenseview.entity.sqlite;

import com.epson.pulsenseview.exception.BadLogicException;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code skip the local key _id, the pulse data and both timestamps, so records
 * differing only there compare equal.
 */
@Data
@EqualsAndHashCode(exclude = {"_id", "pulse", "createdAt", "updatedAt"})
public class WorkWorkoutPulseRecordEntity implements Cloneable {
    private String _id;
    private String id;

    private String workoutId;

    private String startDate;

    private String startTime;

    private String endDate;

    private String endTime;

    private String measureMode;

    // The three Long counters start at 0 rather than null.
    private Long measureDuration = 0L;

    private Long measureCycle = 0L;

    private Long trendMeasureCycle = 0L;

    private String pulse;

    private String activityEstimate;

    private String activityTrend;

    private String pitch;

    private String etag;

    private Long createdAt;

    private Long updatedAt;

    @Override
    public WorkWorkoutPulseRecordEntity clone() {
        try {
            // Object.clone gives a shallow copy sharing field references.
            return (WorkWorkoutPulseRecordEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // The checked exception is rethrown unchecked.
            throw new BadLogicException(e.getMessage());
        }
    }
}
