/*
 * Wraps a list of event markers with a total count held as a string; EventMarkerDataParseHelper
 * sets that total to the list size.
 */
package com.epson.pulsenseview.entity.web;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class WebEventMarkerRecordsEntity implements Serializable {
    private String total;
    private List<WebEventMarkerRecordEntity> items;
}
