/*
 * Daily durations by heart rate zone and above or below the zone, each starting at 0, so getters
 * return 0 until set.
 */
package com.epson.pulsenseview.entity.meter;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExerciseDurationEntity implements Serializable {
    private Long dailyMaximumDuration = 0L;
    private Long dailyAnaerobicDuration = 0L;
    private Long dailyAerobicDuration = 0L;
    private Long dailyZoneDuration = 0L;
    private Long dailyBelowDuration = 0L;
    private Long dailyAboveDuration = 0L;
}
