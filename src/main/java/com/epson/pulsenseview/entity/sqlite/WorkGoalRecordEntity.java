/*
 * Holds goal values valid between a start date and an end date: steps, zone duration, calories out
 * and in, weight and fat, plus timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkGoalRecordEntity implements Serializable {
    private Long _id;
    private String fat;
    private String startDate;
    private String endDate;
    private Long step;
    private Long zoneDuration;
    private Long calorieOut;
    private Long calorieIn;
    private String updatedAtTime;
    private String weight;
    private Long createdAt;
    private Long updatedAt;
}
