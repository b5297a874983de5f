/*
 * Holds the sleep schedule setting: an enable flag string and start and end times, plus row key
 * and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkSleepSettingRecordEntity implements Serializable {
    private Long _id;
    private String enableFlag;
    private String startTime;
    private String endTime;
    private Long createdAt;
    private Long updatedAt;
}
