/*
 * Holds one meal entry with snake_case fields: date, start time, type, amount, id, and calories
 * eaten as a Long.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebMealRecordEntity implements Serializable {
    private String date;
    private String start_time;
    private String type;
    private String amount;
    private Long calorie_in;
    private String id;
}
