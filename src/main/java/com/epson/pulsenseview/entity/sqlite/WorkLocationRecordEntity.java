/*
 * Holds one visited place: latitude and longitude as doubles, arrival and departure times as
 * strings, plus id, row key and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkLocationRecordEntity implements Serializable {
    private Long _id;
    private String arrivalAt;
    private String departFrom;
    private Double latitude;
    private Double longitude;
    private String id;
    private Long createdAt;
    private Long updatedAt;
}
