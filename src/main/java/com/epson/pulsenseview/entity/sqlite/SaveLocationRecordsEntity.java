/*
 * Stored location row: arrival and departure as text, latitude and longitude as doubles, plus the
 * row id and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class SaveLocationRecordsEntity implements Serializable {
    private String arrivalAt;
    private String departFrom;
    private Double latitude;
    private Double longitude;
    private Long _id;
    private Long createdAt;
    private Long updatedAt;
}
