/*
 * Holds one sleep period: start and end date and time, durations of levels L1 to L4 and awake
 * time, the lowest pulse and an etag, plus row key and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkSleepRecordEntity implements Serializable {
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private Long durationL1;
    private Long durationL2;
    private Long durationL3;
    private Long durationL4;
    private Long awakeDuration;
    private String id;
    private Long _id;
    private Long createdAt;
    private Long updatedAt;
    private String etag;
    private Long minPulse;
}
