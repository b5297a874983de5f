/*
 * Holds one body weight entry: value, date and BMI as strings, plus row key and timestamps. Lombok
 * generates the accessors.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkBodyWeightRecordEntity implements Serializable {
    private Long _id;
    private String value;
    private String id;
    private String date;
    private String bmi;
    private Long createdAt;
    private Long updatedAt;
}
