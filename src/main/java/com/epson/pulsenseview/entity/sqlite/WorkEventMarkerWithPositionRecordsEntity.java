/*
 * Holds an event marker together with the place where it was recorded (latitude, longitude,
 * arrival and departure times), plus row key and timestamps.
 */
package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class WorkEventMarkerWithPositionRecordsEntity implements Serializable {
    private Long _id;
    private String daytime;
    private Long pulse;
    private String status;
    private String memo;
    private String feeling;
    private String id;
    private Double latitude;
    private Double longitude;
    private String arrivalAt;
    private String departFrom;
    private Long createdAt;
    private Long updatedAt;

    /** The marker's own fields; the position is set when a location record matches its time. */
    public WorkEventMarkerWithPositionRecordsEntity(WorkEventMarkerRecordEntity marker) {
        // Only six marker fields are copied. _id, the position fields, createdAt and updatedAt
        // stay null until they are set separately.
        this.id = marker.getId();
        this.daytime = marker.getDaytime();
        this.memo = marker.getMemo();
        this.feeling = marker.getFeeling();
        this.pulse = marker.getPulse();
        this.status = marker.getStatus();
    }
}
