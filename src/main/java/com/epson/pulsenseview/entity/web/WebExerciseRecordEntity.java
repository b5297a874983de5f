/*
 * Holds one exercise session with snake_case fields: id, start and end date and time, intensity,
 * and calories burned as a Long.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebExerciseRecordEntity implements Serializable {
    private String id;
    private String start_date;
    private String start_time;
    private String end_date;
    private String end_time;
    private String intensity;
    private Long calorie_out;
}
