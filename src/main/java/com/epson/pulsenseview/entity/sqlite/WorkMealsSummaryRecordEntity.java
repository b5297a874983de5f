/*
 * Holds the calorie intake total for one date, with row key and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkMealsSummaryRecordEntity implements Serializable {
    private Long _id;
    private String date;
    private Long calorieIn;
    private Long createdAt;
    private Long updatedAt;
}
