/*
 * Holds one meal entry: date, start time, type, amount and calories eaten, plus id, row key and
 * timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkMealRecordEntity implements Serializable {
    private String id;
    private String date;
    private String startTime;
    private String type;
    private String amount;
    private Long calorieIn;
    private Long _id;
    private Long createdAt;
    private Long updatedAt;
}
