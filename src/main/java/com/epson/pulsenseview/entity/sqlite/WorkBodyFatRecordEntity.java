/*
 * Stored body fat row: value and date as text, a separate text id, and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkBodyFatRecordEntity implements Serializable {
    private Long _id;
    private String value;
    private String date;
    private String id;
    private Long createdAt;
    private Long updatedAt;
}
