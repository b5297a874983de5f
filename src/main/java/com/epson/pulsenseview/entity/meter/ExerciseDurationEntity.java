package com.epson.pulsenseview.entity.meter;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExerciseDurationEntity implements Serializable {
    private Long dailyMaximumDuration;
    private Long dailyAnaerobicDuration;
    private Long dailyAerobicDuration;
    private Long dailyZoneDuration;
    private Long dailyBelowDuration;
    private Long dailyAboveDuration;
}
