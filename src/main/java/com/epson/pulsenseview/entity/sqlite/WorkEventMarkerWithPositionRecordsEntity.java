package com.epson.pulsenseview.entity.sqlite;

import java.io.Serializable;

import lombok.Data;

@Data
public class WorkEventMarkerWithPositionRecordsEntity implements Serializable {
    private Long _id;
    private String daytime;
    private String pulse;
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
}
