/*
 * Holds a day's heart-rate trend entry: physical condition and memo as strings, plus id, row key
 * and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkHRTrendsEntity implements Serializable {
    private String day;
    private String physicalCond;
    private String id;
    private Long _id;
    private String memo;
    private Long createdAt;
    private Long updatedAt;
}
