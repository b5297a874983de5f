/*
 * Holds one exercise session: start and end date and time as separate strings, intensity and
 * calories burned, plus row key and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkExerciseRecordsEntity implements Serializable {
    private String id;
    private Long _id;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String intensity;
    private Long calorieOut;
    private Long createdAt;
    private Long updatedAt;
}
