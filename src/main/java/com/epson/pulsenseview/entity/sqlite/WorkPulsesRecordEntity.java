package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkPulsesRecordEntity implements Serializable {
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private Long measureDuration;
    private String pulse;
    private String measureMode;
    private Long mentalHighStressDuration;
    private Long mentalLowStressDuration;
    private Long maximumZoneDuration;
    private Long anaerobicZoneDuration;
    private Long aerobicZoneDuration;
    private Long fatBurnZoneDuration;
    private Long belowZoneDuration;
    private Long totalCalorieOut;
    private Long exerciseCalorieOut;
    private Long step;
    private Long measureCycle;
    private String activityEstimate;
    private String activityTrend;
    private Long lowerZoneLimit;
    private Long upperZoneLimit;
    private String pitch;
    private Long total;
    private Long distance;
    private Long physicalHighStressDuration;
    private Long physicalLowStressDuration;
}
