/*
 * Holds one sleep period with snake_case fields: start and end date and time, level durations l1
 * to l4, awake duration and lowest pulse as Longs, plus id and etag.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;

import lombok.Data;

@Data
public class WebSleepRecordEntity implements Serializable {
    private String start_date;
    private String end_date;
    private Long duration_l1;
    private Long duration_l4;
    private String id;
    private String etag;
    private String start_time;
    private String end_time;
    private Long duration_l2;
    private Long duration_l3;
    private Long awake_duration;
    private Long min_pulse;
}
