/*
 * Wraps a list of location entries, whose coordinates are strings, with a total count held as a
 * string.
 */
package com.epson.pulsenseview.entity.web;

import com.epson.pulsenseview.entity.webresponse.LocationRecordEntity;
import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WebLocationRecordsEntity implements Serializable {
    private List<LocationRecordEntity> items;
    private String total;
}
