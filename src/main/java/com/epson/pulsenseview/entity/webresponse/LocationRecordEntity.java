/*
 * Holds one location entry with coordinates as strings, unlike the Double coordinates of
 * WorkLocationRecordEntity.
 */
package com.epson.pulsenseview.entity.webresponse;

import java.io.Serializable;

import lombok.Data;

@Data
public class LocationRecordEntity implements Serializable {
    private String id;
    private String arrival_at;
    private String depart_from;
    private String latitude;
    private String longitude;
}
