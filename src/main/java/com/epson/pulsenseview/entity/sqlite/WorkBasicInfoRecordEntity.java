/*
 * Stored basic body info row: height as text, physical activity level as a number, plus
 * timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkBasicInfoRecordEntity implements Serializable {
    private Long _id;
    private String height;
    private Long physicalActivityLevel;
    private Long createdAt;
    private Long updatedAt;
}
